/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a TopSnappedSmoothScroller, so the
 * target item ends aligned with the start of the list rather than just brought into view. The
 * one-argument constructor gives a vertical, non-reversed layout.
 */
package com.obvolio.radar.tv.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class TopSnappedLinearLayoutManager extends LinearLayoutManager {
    public TopSnappedLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public TopSnappedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext(), this);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
