package com.dravilix.encoder.codec.callback;

/**
 * The video encoder's output.
 */
public interface VideoEncoderCallback extends BaseEncoderCallback {
}
