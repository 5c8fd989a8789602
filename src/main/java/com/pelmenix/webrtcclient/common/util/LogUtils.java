package com.pelmenix.webrtcclient.common.util;

import android.util.Log;

/** Logging of texts longer than one logcat line holds. */
public class LogUtils {

    /** Logcat cuts a line at about 4 k characters. */
    private static final int CHUNK = 3000;

    public static void logLong(String tag, String msg) {
        if (msg == null) {
            Log.d(tag, "null");
            return;
        }
        for (int start = 0; start < msg.length(); start += CHUNK) {
            Log.d(tag, msg.substring(start, Math.min(msg.length(), start + CHUNK)));
        }
    }
}
