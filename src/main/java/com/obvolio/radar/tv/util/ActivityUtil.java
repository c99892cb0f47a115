package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ActivityUtil {

    public static boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17; older devices fall back to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    /**
     * Contexts that are not an Activity are never reported dead.
     */
    public static boolean isContextDead(Context context) {
        if (context instanceof Activity) {
            return isActivityDead((Activity) context);
        }
        return false;
    }
}
