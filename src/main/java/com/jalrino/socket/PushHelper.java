/*
 * Holds a public enabled flag, false by default, and empty init and release hooks.
 */
package com.jalrino.socket;

import android.content.Context;

public class PushHelper {
    public static boolean enabled = false;

    public static void init(Context context) {
    }

    public static void release(Context context) {
    }
}
