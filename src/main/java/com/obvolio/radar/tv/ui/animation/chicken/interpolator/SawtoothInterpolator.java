/*
 * Maps input to a repeating ramp: with cycles 8, input 0.3 gives 2.4, which reduces to 0.4;
 * whole-number points return 1, not 0.
 */
package com.obvolio.radar.tv.ui.animation.chicken.interpolator;

import android.view.animation.Interpolator;

public class SawtoothInterpolator implements Interpolator {

    private final float cycles;

    public SawtoothInterpolator(float cycles) {
        this.cycles = cycles;
    }

    @Override
    public float getInterpolation(float input) {
        float result = cycles * input;
        while (result > 1) {
            result--;
        }
        return result;
    }

}
