/*
 * Forwards to android.util.Log. The enabled flag silences every level except e, which always logs.
 * String.valueOf turns a null message into the text "null" so the platform call gets a string.
 */
package com.dravilix.encoder.utils;

/**
 * The encoder's log, to Android's log.
 */
public class Log {
    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (enabled) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }
}
