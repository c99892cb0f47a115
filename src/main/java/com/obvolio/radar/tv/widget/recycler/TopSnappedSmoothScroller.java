/*
 * A LinearSmoothScroller that takes its scroll direction from the layout manager and snaps the
 * target item to the top.
 */
package com.obvolio.radar.tv.widget.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public class TopSnappedSmoothScroller extends LinearSmoothScroller {
    TopSnappedLinearLayoutManager layoutManager;

    public TopSnappedSmoothScroller(Context context, TopSnappedLinearLayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override   // top
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }


    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This is 50ms per inch, double LinearSmoothScroller's default of 25, so scrolls run half
        // as fast. At 320 dpi one pixel takes about 0.156ms, so 1000 pixels take about 156ms.
        return 50f / displayMetrics.densityDpi;
    }
}
