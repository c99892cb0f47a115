/*
 * Copies a TextView's line-spacing multiplier and extra spacing into slots 0 and 1 of the caller's
 * array; below Jelly Bean, which lacks those getters, it writes 1 and 0 instead.
 */
package com.obvolio.obvolioTV.editor.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.TextView;

public class LineSpacingHelper {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void readLineSpacing(float[] line, TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            line[0] = textView.getLineSpacingMultiplier();
            line[1] = textView.getLineSpacingExtra();
        } else {
            line[0] = 1.0f;
            line[1] = 0.0f;
        }
    }
}
