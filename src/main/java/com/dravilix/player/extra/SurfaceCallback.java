package com.dravilix.player.extra;

/**
 * Told when a render view's surface is created, changes size or is destroyed.
 */
public interface SurfaceCallback {
    void onSurfaceCreated(SurfaceHolderProvider holder, int width, int height);

    void onSurfaceChanged(SurfaceHolderProvider holder, int format, int width, int height);

    void onSurfaceDestroyed(SurfaceHolderProvider holder);
}
