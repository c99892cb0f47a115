/*
 * Receives a single enabled or disabled state change.
 */
package com.obvolio.radar.tv.flow.callback;

public interface ToggleCallback {
    void onToggle(boolean enabled);
}
