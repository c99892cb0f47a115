/*
 * Keeps the app bar's default behavior except for one switch: while the flag set by
 * forbidNestedScroll is true, the app bar refuses every nested scroll that starts, so scrolling
 * content no longer moves it.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * An app bar behavior whose nested scrolling can be switched off (while dragging is blocked).
 */
public class NoNestedScrollBehavior extends AppBarLayout.Behavior {

    private boolean nestedScrollForbidden;

    public NoNestedScrollBehavior() {
    }

    public NoNestedScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void forbidNestedScroll(boolean forbid) {
        nestedScrollForbidden = forbid;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        // The flag is tested first, so the superclass is not consulted at all while scrolling is
        // forbidden; only the start of a scroll is decided here, so a scroll already under way is
        // not cut off.
        return !nestedScrollForbidden
                && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
