/*
 * Shows one page of stickers as a grid of icon cells, each sized to a fixed fraction of the screen
 * width and of the pager height, with the icon loaded by Glide from the sticker's icon source. The
 * owner passes in a list and a click listener. A tap reports the cell's current adapter position
 * to that listener, which maps it back to the list. The list is held by reference, and a null list
 * gives an empty grid.
 */
package com.obvolio.obvolioTV.editor.effects.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvolio.obvolioTV.DebugLog;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.shortvideo.PasterInfo;

import java.util.List;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter
        .OverlayViewHolder> {

    private Context context;
    private List<PasterInfo> pasterInfos;
    /**
     * Pager height in pixels, read from a dimension resource; each cell gets a quarter of it, so
     * four rows fill the pager.
     */
    private int overlayHeight;
    private int screenWidth;
    /**
     * Set after construction through setItemClickListener; while it is null, taps are ignored.
     */
    private OnItemClickListener itemClickListener;

    public OverlayAdapter(Context context, List<PasterInfo> infos) {
        this.context = context;
        this.pasterInfos = infos;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        overlayHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.overlay_viewpager_height);
    }

    @Override
    public OverlayViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself; the parent is still
        // passed so the inflated layout params suit the grid.
        View itemView = LayoutInflater.from(context).inflate(R.layout
                .item_view_overlay, parent, false);
        final OverlayViewHolder holder = new OverlayViewHolder(itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so a recycled
                // holder reports the item it shows now; NO_POSITION means the item is gone or
                // waiting for layout, and the tap is dropped.
                final int i = holder.getAdapterPosition();
                if (i != RecyclerView.NO_POSITION){
                    if (itemClickListener != null){
                        // The second argument is always -1, so listeners get only the position.
                        itemClickListener.onItemClick(i, -1);
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(OverlayViewHolder holder, int position) {
        final ViewGroup.LayoutParams layoutParams = holder.itemView
                .getLayoutParams();
        // The cast holds only while the RecyclerView uses a GridLayoutManager, as the page
        // fragment sets up.
        final GridLayoutManager.LayoutParams params =
                (GridLayoutManager.LayoutParams) layoutParams;
        // tempWidth keeps the width from before the override, so the log below shows the inflated
        // width, not the new one.
        int tempWidth = params.width;
        // Each cell takes a fifth of the screen width and a quarter of the pager height
        params.width = screenWidth / 5;
        DebugLog.log("debug", " width = " + tempWidth);
        // For example, a 1080 px wide screen gives cells 216 px wide, and a 400 px pager height
        // gives cells 100 px tall.
        params.height = overlayHeight / 4;
        PasterInfo info = pasterInfos.get(position);
        // Holders are reused, and Glide's into() on the same ImageView replaces any earlier load
        // still pending for it, so a recycled cell does not show an old icon.
        holder.loadIcon(context, info);
    }

    public static class OverlayViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public OverlayViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_overlay);

        }

        /** 加载图片*/
        public void loadIcon(final Context context, final PasterInfo info) {
            Glide.with(context)
                    .load(info.getIcon())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s,
                                         Target<GlideDrawable> target,
                                         boolean isFirstResource) {
                            DebugLog.log("debug_log", "OverlayViewHolder -->贴纸 设置 e =" + e);
                            // Returning false leaves the failure to Glide's normal handling for
                            // the target instead of marking it handled here.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                GlideDrawable resource, String model,
                                Target<GlideDrawable> target, boolean
                                        isFromMemoryCache,
                                boolean isFirstResource) {
                            DebugLog.log("debug_log", "OverlayViewHolder --> onResourceReady()");
                            // Only bitmap-backed drawables expose a pixel size here; other
                            // drawables skip the size log.
                            if (resource instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
                                final Bitmap bitmap = ((com.bumptech.glide.load
                                        .resource.bitmap.GlideBitmapDrawable) resource).getBitmap();
                                DebugLog.log("debug_log", "OverlayViewHolder -->  width = " + bitmap.getWidth() +
                                        " height = " + bitmap.getHeight());
                            }
                            // Returning false lets Glide put the drawable into the ImageView;
                            // returning true would leave the cell empty.
                            return false;

                        }
                    }).into(imageView);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return pasterInfos != null ? pasterInfos.size() : 0;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, int id);
    }
}
