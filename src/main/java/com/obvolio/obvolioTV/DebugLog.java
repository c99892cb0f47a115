package com.obvolio.obvolioTV;

import android.util.Log;

/**
 * Debug log of the video recording and editing screens.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
