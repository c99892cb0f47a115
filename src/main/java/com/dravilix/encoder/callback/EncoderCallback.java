package com.dravilix.encoder.callback;

/**
 * Receives encoded audio and video, and gives input buffers back for reuse.
 */
public interface EncoderCallback {
    void recycleAudioData(byte[] data);

    void recycleVideoData(byte[] data);

    boolean onAudioEncode(int size, int index, byte[] data, long pts, long dts, int flag);

    boolean onVideoEncode(int size, int index, byte[] data, long pts, long dts);

    void onVideoSizeChange(int width, int height);

    void recycleSecondAudioData(byte[] data);
}
