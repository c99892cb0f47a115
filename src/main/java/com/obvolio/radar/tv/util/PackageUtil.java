package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed apps.
 */
public class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
