package com.dravilix.encoder.callback;

/**
 * Lets the app draw on each preview frame's texture before it is encoded; returns the texture to
 * use from then on.
 */
public interface FrameProcessor {
    int onDrawFrame(int textureId, int width, int height);
}
