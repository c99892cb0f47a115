/*
 * Interpolator that outputs a sine wave instead of a 0-to-1 ramp.
 */
package com.obvolio.radar.tv.ui.animation.interpolator;

import android.view.animation.Interpolator;

public class SineInterpolator implements Interpolator {
    private float cycles;
    private float phase;

    public SineInterpolator(float cycles, float phase) {
        this.cycles = cycles;
        this.phase = phase;
    }

    @Override
    public float getInterpolation(float input) {
        // With cycles 1 and phase 0, inputs 0.25, 0.5 and 0.75 give 1, 0 and -1.
        return (float) Math.sin(phase + 2.0f * cycles * Math.PI * input);
    }
}
