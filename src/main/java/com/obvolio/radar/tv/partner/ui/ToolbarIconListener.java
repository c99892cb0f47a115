/*
 * Swaps an ImageView's drawable when a collapsing toolbar crosses its scrim trigger height as the
 * app bar scrolls. It remembers the last state, so each crossing sets the image once rather than
 * on every offset callback.
 */
package com.obvolio.radar.tv.partner.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.ImageView;

/**
 * Handles the collapsing toolbar change when toolbar is collapsed/expanded
 */

public class ToolbarIconListener implements AppBarLayout.OnOffsetChangedListener {

    private final CollapsingToolbarLayout toolbar;

    // hold UI state
    private static final int expandedState = 1;
    private static final int collapsedState = 2;
    /**
     * Starts at 0, which matches neither state, so the first callback away from the trigger height
     * sets an icon.
     */
    private int currentState = 0;

    // icons per state
    private final int expandedIcon;
    private final int collapsedIcon;

    private final ImageView icon;

    public ToolbarIconListener(CollapsingToolbarLayout toolbar, int expanded,
                               int collapsed, ImageView icon) {
        this.toolbar = toolbar;
        this.expandedIcon = expanded;
        this.collapsedIcon = collapsed;
        this.icon = icon;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and negative as it collapses, so this
        // is the toolbar height still showing. For example, a height of 600 and an offset of -450
        // give 150.
        int scrollOffset = toolbar.getHeight() + verticalOffset;

        // toolbar is collapsed
        if ( currentState != collapsedState && scrollOffset  < toolbar.getScrimVisibleHeightTrigger()) {
            currentState = collapsedState;

            icon.setImageResource(collapsedIcon);
        } else if (currentState != expandedState && scrollOffset > toolbar.getScrimVisibleHeightTrigger()) {
            // toolbar is expanded
            currentState = expandedState;

            icon.setImageResource(expandedIcon);
        }
    }
}
