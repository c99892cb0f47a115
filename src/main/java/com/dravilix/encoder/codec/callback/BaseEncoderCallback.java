package com.dravilix.encoder.codec.callback;

/**
 * An encoder's output: each encoded buffer, and each input buffer it no longer needs.
 */
public interface BaseEncoderCallback {
    void recycle(byte[] data);

    boolean onEncode(int type, int flag, byte[] data, long timestamp, long pts);
}
