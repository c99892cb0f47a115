/*
 * Shows a short toast from a string resource id or from text. show and showMessage make the same
 * call, and the int form treats its argument as a resource id.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int msg) {
        showMessage(context, msg);
    }

    public static void show(Context context, String msg) {
        showMessage(context, msg);
    }
}
