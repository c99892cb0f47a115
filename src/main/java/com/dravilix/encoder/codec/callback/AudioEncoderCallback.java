package com.dravilix.encoder.codec.callback;

/**
 * The audio encoder's output.
 */
public interface AudioEncoderCallback extends BaseEncoderCallback {
}
