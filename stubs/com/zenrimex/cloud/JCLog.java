// Stand-in for the JC SDK's JCLog (vendor SDK, not in any registry): writes the SDK's log lines to
// android.util.Log, formatting them when arguments are given.
package com.zenrimex.cloud;

import android.util.Log;

class JCLog {

    static void info(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    static void error(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }
}
