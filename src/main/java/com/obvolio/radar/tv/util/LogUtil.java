/*
 * Every logging name funnels into one private write. write does nothing when enabled is false;
 * otherwise it sends the message and any stack trace to android.util.Log.println. The aliases
 * differ only in level. The debug-family names, v, verbose and logFile log at DEBUG; i, info,
 * logInfo and logMessage at INFO; w and warn at WARN; the rest at ERROR.
 */
package com.obvolio.radar.tv.util;

import android.util.Log;

/**
 * The app's log. Every name writes one line to the Android log at its level; the three-argument
 * forms add the throwable.
 */
public class LogUtil {

    /** Off in release builds; on here so the lines show while the app runs. */
    public static boolean enabled = true;

    /**
     * The whole text is built before a single println call, so the message and its trace land as
     * one log entry.
     */
    private static void write(int level, String tag, Object msg, Throwable t) {
        // This is checked first, so a disabled log does no string work, not even calling toString
        // on msg.
        if (!enabled) {
            return;
        }
        // String.valueOf turns a null msg into the text "null"; otherwise it calls msg.toString().
        String text = String.valueOf(msg);
        if (t != null) {
            // Example: msg "load failed" with an IOException gives "load failed", a newline, then
            // the trace text from Log.getStackTraceString.
            text = text + '\n' + Log.getStackTraceString(t);
        }
        // A null or empty tag falls back to "LogUtil"; for example, write(Log.WARN, "", 5, null)
        // logs "5" at WARN under tag LogUtil.
        Log.println(level, tag == null || tag.isEmpty() ? "LogUtil" : tag, text);
    }

    /**
     * Each public name only picks a level and passes its arguments through. A null t in a
     * three-argument form gives the same line as the two-argument form.
     */
    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void logDebug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void debugLog(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debugLog(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    /**
     * v and verbose use DEBUG, not Log.VERBOSE, so they show wherever debug lines do.
     */
    public static void v(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void v(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void verbose(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void verbose(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    /**
     * logFile writes to the Android log like the other names; nothing here opens a file.
     */
    public static void logFile(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void logFile(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void logInfo(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void logMessage(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logMessage(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void w(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Object msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void logError(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    /**
     * exception and logException log at ERROR. Their two-argument forms carry no throwable, so no
     * stack trace is added.
     */
    public static void exception(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void exception(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void logException(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logException(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }
}
