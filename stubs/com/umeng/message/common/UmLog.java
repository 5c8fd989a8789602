// Stand-in for Umeng push's logger (com.umeng.message.common.UmLog; vendor SDK, not served here): writes to
// the Android log.
package com.umeng.message.common;

import android.util.Log;

public final class UmLog {

    private UmLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
