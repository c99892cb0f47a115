package com.obvolio.radar.tv.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the end of the list comes into view. It does not fire again until the item
 * count has grown past the count at the last load.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    private int totalItemCount;
    private int visibleItemCount;
    private int firstVisibleItem;
    private LinearLayoutManager layoutManager;


    public EndlessScrollListener(LinearLayoutManager layoutManager) {


        this.layoutManager=layoutManager;
    }



    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // loading starts true, so nothing fires until the first data raises the count above
        // previousTotal, which starts at 0.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // End has been reached
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
            currentPage++;
            onLoadMore(currentPage);

            // If a load adds no items, the count never exceeds previousTotal, and no further page
            // is requested.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page) ;

}
