package com.dravilix.encoder.callback;

/**
 * Told about the camera: each preview frame, a switch to the front or back camera, and closing.
 */
public interface CameraStateListener {
    void onPreviewFrame(byte[] data, int width, int height);

    void onSwitchToFront();

    void onSwitchToBack();

    void onCameraClosed();
}
