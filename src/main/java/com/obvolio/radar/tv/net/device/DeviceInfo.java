/*
 * Gathers the device id, brand, app version name and code, and platform API level. It stores them
 * in preferences under keys that ApiClient.addCommonParams later reads for each signed form
 * request.
 */
package com.obvolio.radar.tv.net.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.obvolio.radar.tv.util.PrefsUtil;

public class DeviceInfo {

    private String brand;
    private String androidId;
    private String sdkVersion;
    private String appVersion;

    public void collect(Context ctx) {
        androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); // 设备id
        brand = getBrand(); // 品牌

        // app version and sdk version
        PackageManager packageManager = ctx.getPackageManager();
        try {
            // If the package lookup throws, appVersion and sdkVersion keep their previous values
            // (null on a first call) and are still written below.
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            sdkVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
            PrefsUtil.putInt(ctx, "app_version_code", packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PrefsUtil.putString(ctx, "device_id", androidId);
        PrefsUtil.putString(ctx, "brand", brand);
        PrefsUtil.putString(ctx, "app_version", appVersion);
        PrefsUtil.putString(ctx, "sdk_version", sdkVersion);
    }

    /**
     * Avoids repeating the maker: manufacturer "acme" with model "acme X1" gives "Acme X1", and
     * model "X1" also gives "Acme X1". The prefix check is case-sensitive, so model "ACME X1"
     * yields "Acme ACME X1".
     */
    public String getBrand() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or after any whitespace and leaves other
     * characters as they are. Non-letters do not reset the flag, so "acme 5g tab" becomes "Acme 5G
     * Tab". Null or empty input is returned as is.
     */
    private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
}
