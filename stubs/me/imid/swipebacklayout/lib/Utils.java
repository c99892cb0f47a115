/*
 * Stand-in (working) for SwipeBackLayout's Utils: turns an activity's window translucent while its
 * page is dragged, so the screen below shows, and opaque again when the drag ends.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class Utils {

    public static void convertActivityFromTranslucent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public static void convertActivityToTranslucent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
