/*
 * Trail animation type; adds nothing beyond the AnimationElement contract.
 */
package com.obvolio.radar.tv.ui.animation.bean;

public interface TrailAnimation extends AnimationElement {
}
