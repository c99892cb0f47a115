/*
 * Holds static build flags and checks of what the device supports. The SDK level is read once,
 * when the class loads. Hardware encoding counts as unsupported below API 18. Availability of echo
 * cancelling, noise suppression and gain control is asked of the platform afresh on each call.
 */
package com.dravilix.encoder.utils;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

/**
 * What the device and the SDK build support.
 */
public class EncoderEnv {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Mutable static switches, both true by default and shared by every user of the class.
     */
    public static boolean enabled = true;
    public static boolean filterEnabled = true;

    private static final String ENCODER_KIT_VERSION = "2.0.0";

    public static String getEncoderKitVersion() {
        return ENCODER_KIT_VERSION;
    }

    public static String getSdkVersion() {
        return ENCODER_KIT_VERSION;
    }

    public static boolean isHardEncoderUnsupported() {
        return SDK_INT < 18;
    }

    public static boolean isAECAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isNSAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    public static boolean isAGCAvailable() {
        return AutomaticGainControl.isAvailable();
    }
}
