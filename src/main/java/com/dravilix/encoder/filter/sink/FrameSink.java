package com.dravilix.encoder.filter.sink;

/**
 * Where a filter chain's frames come from and go to: the rotation to draw them with and whether
 * they come from the camera (so are mirrored for the front camera).
 */
public interface FrameSink {
    int getRotation();

    boolean isCameraSource();
}
