/*
 * Stand-in (plain) for the Aliyun short-video SDK: size helpers.
 * Only the members the app calls.
 */
package com.aliyun.common.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
