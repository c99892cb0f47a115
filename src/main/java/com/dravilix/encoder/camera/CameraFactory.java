package com.dravilix.encoder.camera;

/**
 * Makes the camera kit the device manager drives.
 */
public class CameraFactory {
    public static CameraManager create() {
        return new CameraManager();
    }
}
