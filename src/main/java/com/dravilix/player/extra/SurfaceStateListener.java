package com.dravilix.player.extra;

/**
 * Keeps a render view's surface state; the player holding the surface texture reports to it.
 */
public interface SurfaceStateListener {
}
