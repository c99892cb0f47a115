/*
 * Gift animation whose appearance is set from a CustomMessageInfo.
 */
package com.obvolio.radar.tv.ui.animation.bean;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;

public interface GiftAppearanceAnimation extends GiftAnimation {
    void setGiftAppearance(CustomMessageInfo info);
}
