/*
 * Rotates each ViewPager page about its vertical axis according to its scroll offset. Pages at -1
 * to 0 turn one way about the caller-supplied pivotX, and pages at 0 to 1 turn the other way about
 * their left edge. The shared interpolator turns the offset into a rotation angle.
 */
package com.obvolio.radar.tv.ui.activity.im.group.transformer;

import android.animation.TimeInterpolator;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 满屏翻页
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private final float pivotX;
    public DepthPageTransformer(float pivotX) {
        this.pivotX = pivotX;
    }

    /**
     * Maps an offset of 0 to 1 onto 0 to 90 degrees: linear (about 30.9 t) below 0.7, then 90 t^4.
     * Both branches give about 21.6 degrees at 0.7, so the curve is continuous, e.g. 0.5 gives
     * 15.4 and 1.0 gives 90.
     */
    private static final TimeInterpolator interpolator = new TimeInterpolator() {
        public float getInterpolation(float t) {
            return (t < 0.7)? (float)Math.pow(0.7, 3) * t * 90: (float)Math.pow(t, 4) * 90;
        }
    };

    /**
     * position 在 [-1, 0] 时绕 pivotX 向内旋转，在 (0, 1] 时绕左边旋转，
     * 超出 [-1, 1] 的页面旋转 90 度
     */
    @Override
    public void transformPage(View view, float position) {
        // Centre the vertical pivot so the rotation about the Y axis stays symmetric top to
        // bottom.
        view.setPivotY(view.getHeight() / 2);
        if (position < -1) {
            view.setPivotX(0);
            view.setRotationY(90);
        } else if (position <= 0) {
            view.setPivotX(pivotX);
            view.setRotationY(-interpolator.getInterpolation(-position));
        } else if (position <= 1.0f) {
            view.setPivotX(0);
            view.setRotationY(interpolator.getInterpolation(position));
        } else {
            view.setPivotX(0);
            view.setRotationY(90);
        }
    }

}
