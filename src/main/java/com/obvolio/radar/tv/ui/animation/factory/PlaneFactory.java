/*
 * Supplies the type-2 variants for GiftAnimationFactory: a new HalloweenAeroplane as the effect
 * plane and a new Rocket as the trail, one fresh instance per call.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.EffectAnimation;
import com.obvolio.radar.tv.ui.animation.bean.TrailAnimation;
import com.obvolio.radar.tv.ui.animation.plane.HalloweenAeroplane;
import com.obvolio.radar.tv.ui.animation.rocket.Rocket;

public class PlaneFactory {
    public EffectAnimation createHalloweenPlane(Context context) {
        return new HalloweenAeroplane(context);
    }

    public TrailAnimation createRocket(Context context) {
        return new Rocket(context);
    }
}
