/*
 * Builds save, VOD and capture paths by joining names onto the root that init last stored, with
 * null stored as an empty root. It also answers camera questions through the
 * android.hardware.Camera API.
 */
package com.dravilix.encoder.utils;

import android.hardware.Camera;

import java.io.File;

/**
 * Where captures and recordings go (under the directory the app gives), the native library names,
 * and frame size alignment.
 */
public class EncoderPaths {

    private static String rootDir = "";

    public static void init(String dir) {
        rootDir = dir == null ? "" : dir;
    }

    public static String getSaveDir() {
        return rootDir;
    }

    public static String getVodDir() {
        return rootDir + File.separator + "vod";
    }

    public static String getCaptureDir() {
        return rootDir + File.separator + "capture";
    }

    public static String getSavePath(String name) {
        return getVodDir() + File.separator + name;
    }

    public static String getDependencyLibraryName() {
        return "yfcodec";
    }

    public static String getRecorderLibraryName() {
        return "yfrecorder";
    }

    /** Frame sizes go to the encoder in multiples of 16: 360 becomes 368. */
    public static int alignFrameSize(int size) {
        // Rounds up to a multiple of 16: 360 gives 375 / 16 = 23, times 16 = 368, and 368 stays
        // 368.
        return (size + 15) / 16 * 16;
    }

    public static boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    public static int getCameraRotation(boolean backCamera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the orientation of the first camera whose facing matches; any camera that is not
        // back-facing counts as the front one.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) == backCamera) {
                return info.orientation;
            }
        }
        // When no camera matches, 90 is used for back and 270 for front.
        return backCamera ? 90 : 270;
    }
}
