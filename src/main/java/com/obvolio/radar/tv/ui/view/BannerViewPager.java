/*
 * ViewPager whose height follows its width at a fixed ratio of 150 to 720.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class BannerViewPager extends ViewPager {


    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.getMode(heightMeasureSpec);
        // height is always 150/720 of the width
        int newHeight = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * 150.0F / 720.0F), View.MeasureSpec.EXACTLY);
        // The height is forced with EXACTLY, whatever height the parent offered. For example, a
        // pager 1080px wide is measured 225px tall (1080 × 150 / 720).
        super.onMeasure(widthMeasureSpec, newHeight);
    }


}
