/*
 * Lets an implementer show or hide two separate targets, each set independently by a boolean.
 */
package com.obvolio.radar.tv.present.toggle;

public interface ToggleCallback {
    void setFirstVisible(boolean isVisible);
    void setSecondVisible(boolean isVisible);
}
