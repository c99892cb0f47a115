package com.obvolio.radar.tv.util;

import android.content.Context;

public class ToastUtil {

    public static void showMessage(Context context, int msg) {
    }

    public static void showMessage(Context context, String msg) {
    }
}
