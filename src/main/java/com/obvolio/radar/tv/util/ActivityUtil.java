/*
 * Answers whether an activity or context can still be used for UI work, and whether the app's
 * process is the foreground one. isContextDead hands activities to isActivityDead, and
 * isInBackground asks ActivityManager for the running processes.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ActivityUtil {

    public static boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17, so older releases fall back to isFinishing, which
        // turns true as soon as finish() is called rather than after onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    public static boolean isContextDead(Context context) {
        if (context instanceof Activity) {
            return isActivityDead((Activity) context);
        }
        // Contexts that are not activities, such as the application or a service, are always
        // reported alive.
        return false;
    }

    /**
     * True when the app's process is not the one in the foreground (its screens are hidden).
     */
    public static boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
