/*
 * Asks a subclass for more data once a downward scroll shows an item within five of the end. Every
 * scroll event in that range calls onLoadMore again, so the subclass must ignore repeats.
 */
package com.obvolio.radar.tv.ui.view.loader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = recyclerView.getChildCount();
        if (dy < 0) return;
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // For example, 20 items with first visible 12 and 3 children gives 15 >= 15, so it loads.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

}
