/*
 * Level-filtered wrapper over android.util.Log: each public method forwards to log with a level
 * letter. log writes only when enabled is true and the level passes the configured logLevel, with
 * 'v' letting every level through.
 */
package com.pelmenix.webrtcsdk;

import android.util.Log;

public class CCILog {
    /**
     * The default 'v' admits every level in log.
     */
    private static char logLevel = 'v';
    /**
     * Starts false, so nothing is written until it is set to true.
     */
    private static Boolean enabled = false;

    public static void debug(String tag, Object object){
        // object must be non-null, since toString is called on it.
        CCILog.log( tag,object.toString(), 'd', null);
    }

    public static void warn(String activityName, String message) {
        CCILog.log(activityName, message, 'w', null);
    }

    public static void error(String activityName, String message, Throwable e) {
        CCILog.log(activityName, message,  'e', e );
    }

    public static void error(String activityName, String message) {
        CCILog.log(activityName, message,  'e', null );
    }

    public static void debug(String activityName, String message) {
        CCILog.log(activityName, message, 'd', null);
    }

    public static void info(String activityName, String message) {
        CCILog.log(activityName, message, 'i', null);
    }

    public static void verbose(String activityName, String message) {
        CCILog.log(activityName, message,  'v', null);
    }


    private static void log(String activityName, String message, char level, Throwable e) {
        if (enabled) {
            if ('e' == level && ('e' == logLevel || 'v' == logLevel)) {
                if (e == null) {
                    Log.e(activityName, message);
                } else {
                    Log.e(activityName, message, e);
                }
            } else if ('w' == level && ('w' == logLevel || 'v' == logLevel)) {
                if (e == null) {
                    Log.w(activityName, message);
                } else {
                    Log.w(activityName, message, e);
                }
            } else if ('d' == level && ('d' == logLevel || 'v' == logLevel)) {
                if (e == null) {
                    Log.d(activityName, message);
                } else {
                    Log.d(activityName, message, e);
                }
            } else if ('i' == level && ('d' == logLevel || 'v' == logLevel)) {
                if (e == null) {
                    Log.i(activityName, message);
                } else {
                    Log.i(activityName, message, e);
                }
            } else {
                if (e == null) {
                    Log.v(activityName, message);
                } else {
                    Log.v(activityName, message, e);
                }
            }
        }
    }
}
