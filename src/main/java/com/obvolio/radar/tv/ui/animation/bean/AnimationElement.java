/*
 * Contract for a playable animation: register listeners, then start it.
 */
package com.obvolio.radar.tv.ui.animation.bean;

import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

public interface AnimationElement {
    void addInterpolator(AnimationListener listener);

    void start();
}
