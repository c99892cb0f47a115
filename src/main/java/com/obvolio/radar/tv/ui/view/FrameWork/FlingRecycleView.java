/*
 * A RecyclerView whose flings stay off until setFlingAble(true) is called.
 */
package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FlingRecycleView extends RecyclerView {
    private boolean flingEnabled = false;

    public FlingRecycleView(Context context) {
        super(context);
    }

    public FlingRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingAble(boolean b) {
        flingEnabled = b;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false reports that no fling started, so scrolling stops where the finger
        // lifts.
        if (!flingEnabled) return false;
        return super.fling(velocityX, velocityY);
    }

}
