package com.dravilix.player.extra;

import android.graphics.SurfaceTexture;

/**
 * A player that can keep a SurfaceTexture of its own across render view changes.
 */
public interface TextureSurfacePlayer {
    SurfaceTexture getSurfaceTexture();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setSurfaceStateListener(SurfaceStateListener listener);
}
