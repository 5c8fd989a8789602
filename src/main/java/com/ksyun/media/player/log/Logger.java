/*
 * Static logging front end over android.util.Log with five levels: error, warn, info, debug and
 * verbose. Each level has three overloads: a plain message, a message with a Throwable, and a
 * format string with arguments. Every call first checks that level's enable flag. The stack-trace
 * helpers go through the error flag but print with Throwable.printStackTrace rather than Log.
 */
package com.ksyun.media.player.log;

import android.util.Log;

import java.util.Locale;

public class Logger {

    /**
     * Each flag is a constant true, so every guard below passes; setting one to false silences
     * every call at that level, and for errorEnabled also both stack-trace helpers.
     */
    public static final boolean debugEnabled = true;
    public static final boolean warnEnabled = true;
    public static final boolean infoEnabled = true;
    public static final boolean errorEnabled = true;
    public static final boolean verboseEnabled = true;

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable exception) {
        if (errorEnabled) {
            Log.e(tag, msg, exception);
        }
    }

    /**
     * Passing a Throwable as the third argument selects the Throwable overload, not this one. The
     * message is formatted with Locale.US so digits and separators do not change with the device
     * locale. A format specifier with no matching argument throws instead of logging.
     */
    public static void error(String tag, String msg, Object... args) {
        if (errorEnabled) {
            Log.e(tag, String.format(Locale.US, msg, args));
        }
    }

    public static void printStackTrace(Throwable exception) {
        if (Logger.errorEnabled) {
            // Writes to standard error through Throwable, not through Log, so the output carries
            // no tag.
            exception.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable exception) {
        if (infoEnabled) {
            Log.i(tag, msg, exception);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (infoEnabled) {
            Log.i(tag, String.format(Locale.US, msg, args));
        }
    }

    /**
     * Goes down exactly one level, not to the deepest cause: for A caused by B caused by C, B's
     * trace is printed. With no cause, A itself is printed. A null exception throws at getCause.
     */
    public static void printRootCause(Throwable exception) {
        Throwable rootCause = exception.getCause();
        if (rootCause == null) {
            rootCause = exception;
        }
        printStackTrace(rootCause);
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable exception) {
        if (warnEnabled) {
            Log.w(tag, msg, exception);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (warnEnabled) {
            Log.w(tag, String.format(Locale.US, msg, args));
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable exception) {
        if (debugEnabled) {
            Log.d(tag, msg, exception);
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (debugEnabled) {
            Log.d(tag, String.format(Locale.US, msg, args));
        }
    }

    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable exception) {
        if (verboseEnabled) {
            Log.v(tag, msg, exception);
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (verboseEnabled) {
            Log.v(tag, String.format(Locale.US, msg, args));
        }
    }
}
