package com.obvolio.radar.tv;

import android.content.Context;
import android.provider.Settings;

import com.obvolio.radar.tv.net.device.DeviceInfo;

/** What the parts' tests share about the device. */
public final class TestDevice {
    private TestDevice() {
    }

    /** A device has an ANDROID_ID (Robolectric's has none); the app collects it as at start, and every request form sends it. */
    public static void collect(Context app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "standin-device");
        new DeviceInfo().collect(app);
    }
}
