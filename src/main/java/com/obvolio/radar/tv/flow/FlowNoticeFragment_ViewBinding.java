/*
 * Assigns the fragment's list and swipe-refresh fields from the inflated view by id, failing if a
 * view is missing or of another type, and sets them back to null on unbind.
 */
package com.obvolio.radar.tv.flow;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

public class FlowNoticeFragment_ViewBinding<T extends FlowNoticeFragment> implements Unbinder {
    protected T target;

    public FlowNoticeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrecycler_view, "field 'xRecyclerView'", XRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.xRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        this.target = null;
    }
}
