/*
 * Declares one method that maps an adapter position to a long item id.
 */
package com.obvolio.radar.tv.widget.recycler;

import android.support.v7.widget.RecyclerView;

public interface ItemIdProvider<T extends RecyclerView.ViewHolder> {
    long getItemId(int position);
}
