/*
 * Calls onLoadMore when scrolling comes to rest with the last item reached. onScrolled records the
 * last visible position, read directly from a linear manager or as the highest per-span position
 * of a staggered grid. onScrollStateChanged then compares that stored position with the item count
 * once the state turns idle. The manager type is detected on the first scroll and reused after
 * that, and an unknown manager type throws.
 */
package com.obvolio.radar.tv.ui.view.loader;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Null until the first onScrolled call detects it; it is protected so a subclass can set it
     * beforehand.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    private String tag = getClass().getSimpleName();
    private int lastVisiblePosition;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private int lastPositions[];

    @Override
    public void onScrolled(RecyclerView v_rcv, int dx, int dy) {
        super.onScrolled(v_rcv, dx, dy);
        RecyclerView.LayoutManager manager = v_rcv.getLayoutManager();

        if (layoutManagerType == null) {
            if (manager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            }
            else if (manager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            }
            else if (manager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            }
            else {
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
                // The array is sized to the span count on first use and refilled on later scrolls.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // The furthest span decides: spans ending at 17 and 19 give 19.
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
            default:
                break;
        }

    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the fling is settling, or when the scroll has become idle.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
     *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        int visibleItem = manager.getChildCount();
        int totalItem = manager.getItemCount();

        // Loading needs at least one child and an idle state; with 20 items the last visible
        // position must be 19. The position comes from the latest onScrolled, so a state change
        // before any scroll compares against 0.
        if (visibleItem > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItem - 1) {
            onLoadMore();
        }
    }

    /**
     * Does nothing here; subclasses override it to load the next page.
     */
    public void onLoadMore() {
    }

    protected int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    private int findMaxPosition(int[] positions) {
        // The array length is the span count, so this assumes at least one span.
        int max = positions[0];
        for (int position : positions) {
            max = position > max ? position : max;
        }
        return max;
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR, GRID, STAGGERED_GRID
    }
}
