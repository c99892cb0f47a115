/*
 * Decides whether the content inside a SwipeRefreshLayout can still scroll up, so that a downward
 * pull scrolls the content rather than starting a refresh. Only a ViewGroup child is inspected,
 * and it must hold exactly two children, for the empty view and the content. Whichever of those is
 * on screen is checked.
 */
package com.obvolio.radar.tv.flow.callback;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class ChildScrollUpChecker implements SwipeRefreshLayout.OnChildScrollUpCallback {
    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            // Any other child count throws, so the layout must always contain both views.
            if (viewGroup.getChildCount() != 2) {
                throw new RuntimeException("Container must have an empty view and content view");
            }
            // The first child is used while it is VISIBLE; otherwise the second one is checked.
            View target = viewGroup.getChildAt(0);
            if (target.getVisibility() != View.VISIBLE) {
                target = viewGroup.getChildAt(1);
            }
            if (Build.VERSION.SDK_INT < 14) {
                if (target instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) target;
                    // Below API 14 a list counts as scrolled when its first visible position is
                    // past 0, or when its first row is pulled above the padding. For example,
                    // position 0 with row top 4 and paddingTop 8 gives true.
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return ViewCompat.canScrollVertically(target, -1) || target.getScrollY() > 0;
                }
            } else {
                return ViewCompat.canScrollVertically(target, -1);
            }
        }
        // A child that is not a ViewGroup is treated as unable to scroll, so a pull always
        // triggers a refresh.
        return false;
    }
}
