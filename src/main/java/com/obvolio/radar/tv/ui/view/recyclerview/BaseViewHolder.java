/*
 * A view holder that registers itself as the click and long-click handler of its item view. It
 * forwards each event, with the holder's layout position, to whichever optional listener was
 * supplied.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    public BaseViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v == itemView && itemClickListener != null) {
            // getLayoutPosition is the position as last laid out, and it can lag behind the
            // adapter position while updates are pending.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == itemView && itemLongClickListener != null) {
            // The listener's return value decides whether the long click is consumed.
            return itemLongClickListener.onItemLongClick(v, getLayoutPosition());
        }
        // Returning false leaves the long click unconsumed when no listener is set.
        return false;
    }
}
