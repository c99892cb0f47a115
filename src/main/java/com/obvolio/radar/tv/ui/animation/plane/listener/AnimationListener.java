package com.obvolio.radar.tv.ui.animation.plane.listener;

/**
 * Told when a gift animation starts and when it has ended, so the live room can play the next
 * gift.
 */
public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}
