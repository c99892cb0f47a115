/*
 * Animation element that also reports the gift id it shows.
 */
package com.obvolio.radar.tv.ui.animation.bean;

public interface GiftAnimation extends AnimationElement {
    String getGiftId();
}
