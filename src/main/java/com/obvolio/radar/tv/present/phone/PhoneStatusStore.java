package com.obvolio.radar.tv.present.phone;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * Keeps the verify status of each phone number in prefs ("phone_status_" + number).
 */
public class PhoneStatusStore {

    public static void saveStatus(String phone, int status) {
        PrefsUtil.putInt(App.getAppContext(), "phone_status_" + phone, status);
    }
}
