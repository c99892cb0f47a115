/*
 * Creates a new Aeroplane or a new Rocket on each call. GiftAnimationFactory uses this factory
 * when type is 1, and each result is returned as its base animation type.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.EffectAnimation;
import com.obvolio.radar.tv.ui.animation.bean.TrailAnimation;
import com.obvolio.radar.tv.ui.animation.plane.Aeroplane;
import com.obvolio.radar.tv.ui.animation.rocket.Rocket;

public class AeroplaneFactory {
    public EffectAnimation createAeroplane(Context context) {
        return new Aeroplane(context);
    }

    public TrailAnimation createRocket(Context context) {
        return new Rocket(context);
    }
}
