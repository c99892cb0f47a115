/*
 * Exposes a guide host's frame container, sliding view, recycler view and an integer mode through
 * four getters.
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;

public interface GuideContainerView {
    FrameLayout getContainer();
    BinarySlidingView getSlidingView();
    RecyclerView getRecyclerView();
    int getMode();
}
