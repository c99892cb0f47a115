/*
 * Pull-to-refresh container that adds its own listener and scroll-up callback types. Its setter
 * wraps the app's callback in the support library's callback, so the library asks the app whether
 * the child can still scroll up. The callback is handed this layout as its parent.
 */
package com.obvolio.radar.tv.ui.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's pull-to-refresh container over the support library's SwipeRefreshLayout.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(PullRefreshLayout parent, View child);
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildScrollUpCallback(final OnChildScrollUpCallback callback) {
        // A null callback clears the check instead of being wrapped.
        super.setOnChildScrollUpCallback(callback == null ? null : new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return callback.canChildScrollUp(PullRefreshLayout.this, child);
            }
        });
    }
}
