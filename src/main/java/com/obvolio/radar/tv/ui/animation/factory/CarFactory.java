/*
 * Returns a new LuxuryCar on every call, typed as CarAnimation.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.CarAnimation;
import com.obvolio.radar.tv.ui.animation.car.LuxuryCar;

public class CarFactory {
    public CarAnimation createCar(Context context) {
        return new LuxuryCar(context);
    }
}
