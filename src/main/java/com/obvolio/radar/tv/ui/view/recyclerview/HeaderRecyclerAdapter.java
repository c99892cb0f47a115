/*
 * Presents one list made of header views, then the wrapped adapter's items, then footer views.
 * Positions and view types are mapped in getItemViewType, onCreateViewHolder and onBindViewHolder.
 * A data observer registered on the wrapped adapter forwards its changes with positions shifted by
 * the header count. Any header or footer change refreshes the whole list.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows header views before its items and footer views after them. The
 * wrapped adapter's changes are passed on with positions shifted by the headers.
 */
public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types are TYPE_HEADER plus the header index and footer types are TYPE_FOOTER plus the
     * footer index. The wrapped adapter's own types must stay outside these two ranges, or its
     * rows would be taken for fixed views.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 100000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private RecyclerView.Adapter wrapped;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Two headers and an insert at wrapped position 0 is reported as an insert at position
            // 2.
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full change rather than being mapped to shifted positions.
            notifyDataSetChanged();
        }
    };

    public HeaderRecyclerAdapter() {
    }

    public HeaderRecyclerAdapter(RecyclerView.Adapter adapter) {
        setWrappedAdapter(adapter);
    }

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is unregistered first so that it stops forwarding into this one.
        if (wrapped != null) {
            wrapped.unregisterAdapterDataObserver(observer);
        }
        wrapped = adapter;
        if (wrapped != null) {
            wrapped.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        // A view already in the list is ignored, so it never appears twice.
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addHeader(int index, View view) {
        if (!headers.contains(view)) {
            // The index is clamped into 0..size; for example, -3 inserts first and 99 appends.
            headers.add(Math.min(Math.max(index, 0), headers.size()), view);
            notifyDataSetChanged();
        }
    }

    public boolean containsHeader(View view) {
        return headers.contains(view);
    }

    public void removeHeader(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    private int wrappedCount() {
        return wrapped == null ? 0 : wrapped.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrappedCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // The view type carries the header's index, which onCreateViewHolder reads back to
            // pick the view.
            return TYPE_HEADER + position;
        }
        int inner = position - headers.size();
        if (inner < wrappedCount()) {
            return wrapped.getItemViewType(inner);
        }
        // With 2 headers and 5 items, position 7 gives inner 5, so the type is TYPE_FOOTER plus 0,
        // the first footer.
        return TYPE_FOOTER + inner - wrappedCount();
    }

    @Override
    public long getItemId(int position) {
        int inner = position - headers.size();
        if (inner >= 0 && inner < wrappedCount()) {
            return wrapped.getItemId(inner);
        }
        // Headers and footers have no stable id.
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type ranges are checked against the current list sizes, so a type from a removed
        // header falls through to the wrapped adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new FixedHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - headers.size();
        // Header and footer holders need no binding, because their views are shown as given.
        if (inner >= 0 && inner < wrappedCount()) {
            wrapped.onBindViewHolder(holder, inner);
        }
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            // A view can have only one parent, so it is detached from any earlier one before the
            // list uses it.
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
        }
    }
}
