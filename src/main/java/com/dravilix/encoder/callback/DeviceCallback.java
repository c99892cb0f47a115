package com.dravilix.encoder.callback;

/**
 * Receives the capture devices' data: raw audio and video frames, and the first-frame notices.
 */
public interface DeviceCallback {
    void onAudioOrigData(byte[] data, int size, long pts);

    void onSurfaceFrameAvailable(long pts);

    void onVideoOrigData(byte[] data, int width, int height, int orientation, long pts);

    void onFirstVideoFrameAvailable();

    void onFirstVideoFrameSent(long pts);

    void onSecondAudioData(byte[] data, int size, long pts);
}
