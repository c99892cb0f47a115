/*
 * Stand-in (working) for the DragContainer library's (com.fangxu.library) utilities, which are not
 * served here: a(context, dp) converts density-independent pixels to pixels. Named as the app names it.
 */
package com.fangxu.library;

import android.content.Context;

public class b {
    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
