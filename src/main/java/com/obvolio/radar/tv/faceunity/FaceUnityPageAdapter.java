/*
 * The adapter draws one page of stickers from a shared List of FuItemBean. onCreateViewHolder
 * builds each cell in code as a square FrameLayout holding an icon and a corner progress label.
 * onBindViewHolder loads the icon with Glide and then calls updateItemView, which turns the item's
 * selected, download and downloadPerSize fields into the highlight and the label. Clicks go to an
 * optional listener. Code that changes an item can call updateItemView to refresh just that one
 * cell.
 */
package com.obvolio.radar.tv.faceunity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page of the AR sticker panel: each sticker's icon, its download progress, and a frame
 * when selected.
 */
public class FaceUnityPageAdapter extends RecyclerView.Adapter<FaceUnityPageAdapter.ViewHolder> {

    /**
     * The listener receives the adapter position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * context is kept for the Glide.with calls in onBindViewHolder.
     */
    private final Context context;
    /**
     * The adapter keeps the list it was given, not a copy. updateItemView reads an item's current
     * flags each time it runs.
     */
    private final List<FuItemBean> items;
    private OnItemClickListener onItemClickListener;

    public FaceUnityPageAdapter(Context context, List<FuItemBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The listener is read only when a click happens, so it may be set or replaced after binding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView progress;

        ViewHolder(FrameLayout itemView, ImageView icon, TextView progress) {
            super(itemView);
            this.icon = icon;
            this.progress = progress;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // Each cell is a square one fifth of the screen width, using integer division. For
        // example, 1080 / 5 gives 216 px.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 5;
        root.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView icon = new ImageView(parent.getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        root.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView progress = new TextView(parent.getContext());
        // The label sits in the bottom-end corner over the full-size icon.
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return new ViewHolder(root, icon, progress);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FuItemBean item = items.get(position);
        // Glide loads the icon URL on every bind, so a recycled cell gets the right image.
        Glide.with(context).load(item.getIcon()).into(holder.icon);
        // The cell takes its highlight and label from the same routine callers use for single-cell
        // refreshes.
        updateItemView(position, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, not the bound position, so the
                    // click stays correct after insertions or moves. It can return
                    // RecyclerView.NO_POSITION (-1) if the item was removed.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Redraws one sticker's selection and download state; a null holder (row not laid out) is
     * left alone.
     */
    public void updateItemView(int position, ViewHolder holder) {
        // A null holder or an out-of-range position returns without changes. For example, position
        // 5 in a list of 5 items is skipped.
        if (holder == null || position < 0 || position >= items.size()) {
            return;
        }
        FuItemBean item = items.get(position);
        holder.itemView.setSelected(item.isSelected());
        // Selected cells get 0x66FFFFFF, a white background at alpha 0x66 of 0xFF. Other cells get
        // 0, which is fully transparent.
        holder.itemView.setBackgroundColor(item.isSelected() ? 0x66FFFFFF : 0);
        // The label is empty once the item is downloaded or when no size text is set. Otherwise it
        // shows downloadPerSize.
        holder.progress.setText(item.isDownload() || item.getDownloadPerSize() == null ? "" : item.getDownloadPerSize());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never called for it.
        return items == null ? 0 : items.size();
    }
}
