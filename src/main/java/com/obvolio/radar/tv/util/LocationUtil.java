/*
 * Reports whether device location is switched on. It reads LOCATION_MODE on KitKat and later, and
 * the allowed-providers string on older releases.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationUtil {
  public static boolean isLocationEnabled(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        return Settings.Secure.getInt(context.getContentResolver(),
            Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
      } catch (Settings.SettingNotFoundException e) {
        e.printStackTrace();
        return false;
      }
    } else {
      // Any non-empty providers list means at least one provider is allowed.
      return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
    }
  }
}
