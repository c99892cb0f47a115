/*
 * Hides and shows the footer by animating its translationY between 0 and its own height as
 * vertical nested scrolls arrive. The footer view is remembered from the scroll callbacks, so
 * setKeepVisibility can only bring it back once a scroll has started.
 */
package com.obvolio.radar.tv.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Slides a footer of a CoordinatorLayout out of sight while the content scrolls down and back in
 * when it scrolls up, unless the footer is told to keep visible.
 */
public class ScrollToHideFooterBehavior extends CoordinatorLayout.Behavior<View> {

    private boolean keepVisibility;

    public ScrollToHideFooterBehavior() {
    }

    public ScrollToHideFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeepVisibility(boolean keepVisibility) {
        this.keepVisibility = keepVisibility;
        // Shows the footer at once through the remembered view; before any nested scroll there is
        // none, and nothing moves.
        if (keepVisibility) {
            footer(null, true);
        }
    }

    private View child;

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        this.child = child;
        // Only vertical scrolls are accepted, so onNestedPreScroll is called for those alone.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        this.child = child;
        // Positive dy hides the footer unless visibility is kept, negative dy shows it even when
        // kept, and zero changes nothing. Nothing is consumed, so the content gets the full
        // scroll.
        if (dy > 0 && !keepVisibility) {
            footer(child, false);
        } else if (dy < 0) {
            footer(child, true);
        }
    }

    private void footer(View view, boolean show) {
        if (view == null) {
            view = child;
        }
        if (view == null) {
            return;
        }
        float target = show ? 0 : view.getHeight();
        // Skipped when the footer is already in place, so repeated scroll events do not restart
        // the 200 ms animation.
        if (view.getTranslationY() != target) {
            view.animate().cancel();
            view.animate().translationY(target).setDuration(200).start();
        }
    }
}
