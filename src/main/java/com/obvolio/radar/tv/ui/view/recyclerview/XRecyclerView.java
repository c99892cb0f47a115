/*
 * Wraps every adapter given to setAdapter in a HeaderRecyclerAdapter whose single footer is a
 * LoadMoreView. A scroll listener starts the next load when the list is at its end.
 * setLoadMoreEnable hides the footer and remembers its state, and setFooterState updates that
 * remembered state whether or not loading is enabled.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView with a load-more footer: when the list is scrolled to its end while the footer
 * is in state 1 (more), the footer goes to 2 (loading) and the LoadMoreListener is asked for the
 * next page. The owner sets the footer state from the result (1 more, 3 end).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final LoadMoreView footer;
    private final HeaderRecyclerAdapter wrapper = new HeaderRecyclerAdapter();
    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnable = true;
    /**
     * Holds the footer state to show again when loading is enabled; starts at 3 like the footer.
     */
    private int savedFooterState = LoadMoreView.STATE_END;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        footer = new LoadMoreView(context);
        // The footer starts at 3, so no load is asked for until the owner calls setFooterState(1).
        footer.setState(LoadMoreView.STATE_END);
        wrapper.addFooterView(footer);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loadMoreEnable && loadMoreListener != null && footer.getState() == LoadMoreView.STATE_MORE
                        && !canScrollVertically(1)) {
                    // The footer is moved to 2 before the call, so further scroll events cannot
                    // ask again. The owner must then set 1 or 3, or no more loads happen.
                    footer.setState(LoadMoreView.STATE_LOADING);
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper.setWrappedAdapter(adapter);
        // Only the first call installs the wrapper; later calls just swap the wrapped adapter.
        if (getAdapter() != wrapper) {
            super.setAdapter(wrapper);
        }
    }

    public RecyclerView getRecyclerView() {
        return this;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        // The state is saved only while enabled, so disabling twice cannot overwrite it with 4.
        // For example, state 1, disable, disable, enable gives 1 again.
        if (loadMoreEnable) {
            savedFooterState = footer.getState();
        }
        this.loadMoreEnable = enable;
        footer.setState(enable ? savedFooterState : LoadMoreView.STATE_HIDDEN);
    }

    public void setFooterState(int state) {
        // While disabled, the new state is stored and shows once loading is enabled again.
        savedFooterState = state;
        footer.setState(loadMoreEnable ? state : LoadMoreView.STATE_HIDDEN);
    }
}
