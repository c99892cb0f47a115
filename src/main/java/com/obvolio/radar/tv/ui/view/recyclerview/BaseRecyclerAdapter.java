/*
 * An abstract RecyclerView adapter that holds a list of items, a context, an inflater and the
 * click listeners for its subclasses. The item list may be null, and getItemCount and removeItem
 * treat a null list as empty. None of the mutators notify the RecyclerView, so callers must signal
 * changes themselves after using them.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseRecyclerAdapter<E, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private List<E> items;
    protected Context context;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected LayoutInflater layoutInflater;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<E> items) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is stored by reference, so later changes to the caller's list show up here.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public E getItem(int position) {
        // There is no guard here, so a null list or an out-of-range position throws.
        return items.get(position);
    }

    public void setItems(List<E> items) {
        this.items = items;
    }

    public List<E> getItems() {
        return items;
    }

    public void removeItem(E e) {
        if (items != null) {
            items.remove(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    public void addItems(int index, List<E> items) {
        if (this.items == null) {
            // When no list exists yet, the passed list is adopted as it is and index is ignored.
            this.items = items;
        } else {
            // index must lie within 0..size, so a list of 3 accepts an index from 0 to 3.
            this.items.addAll(index, items);
        }
    }
}
