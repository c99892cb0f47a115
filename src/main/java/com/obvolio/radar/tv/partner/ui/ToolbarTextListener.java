/*
 * Switches a title TextView between two colors when a collapsing toolbar crosses its scrim trigger
 * height. It uses the same offset test and state tracking as ToolbarIconListener.
 */
package com.obvolio.radar.tv.partner.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.TextView;

/**
 * Handles the collapsing toolbar change when toolbar is collapsed/expanded
 */

public class ToolbarTextListener implements AppBarLayout.OnOffsetChangedListener {

    private final CollapsingToolbarLayout toolbar;

    // hold UI state
    private static final int expandedState = 1;
    private static final int collapsedState = 2;
    private int currentState = 0;

    // text color per state
    private final int expandedColor;
    /**
     * Both values are color ints passed to setTextColor, not resource ids.
     */
    private final int collapsedColor;

    private final TextView titleView;

    public ToolbarTextListener(CollapsingToolbarLayout toolbar, int expanded,
                               int collapsed, TextView titleView) {
        this.toolbar = toolbar;
        this.expandedColor = expanded;
        this.collapsedColor = collapsed;
        this.titleView = titleView;
    }

    /**
     * A scroll offset exactly equal to the trigger fails both tests and leaves the color
     * unchanged.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // With a height of 600 and an offset of -450 this gives 150. Against a trigger of 200 that
        // selects the collapsed color, and against a trigger of 100 the expanded one.
        int scrollOffset = toolbar.getHeight() + verticalOffset;

        // toolbar is collapsed
        if ( currentState != collapsedState && scrollOffset  < toolbar.getScrimVisibleHeightTrigger()) {
            currentState = collapsedState;

            // toggle text color
            titleView.setTextColor(collapsedColor);
        } else if (currentState != expandedState && scrollOffset > toolbar.getScrimVisibleHeightTrigger()) {
            // toolbar is expanded
            currentState = expandedState;

            // toggle text color
            titleView.setTextColor(expandedColor);
        }
    }
}
