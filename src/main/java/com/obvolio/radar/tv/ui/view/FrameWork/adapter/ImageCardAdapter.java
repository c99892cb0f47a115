/*
 * Feeds a RecyclerView with image cards of one shared width: the constructor derives that width
 * from the screen, createHolder inflates each card at it and makes the adapter the image's click
 * listener, and bindHolder sets the picture, stores the position as the image's tag and toggles
 * the red dot. A click reads the tag back and hands the view and position to the one registered
 * OnItemClickListener, if any.
 */
package com.obvolio.radar.tv.ui.view.FrameWork.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.FrameWork.model.ImageCardItem;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;

import java.util.List;

public class ImageCardAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private OnItemClickListener listener;
    private int itemWidth;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private List<ImageCardItem> items;

    public ImageCardAdapter(List<ImageCardItem> items, Context activity) {
        this.items = items;
        activity.getResources().getDisplayMetrics();

        int leftRightMargin = activity.getResources().getDimensionPixelSize(R.dimen.main_bottom_navigation_left_right_margin);

        // Three cards fit across the screen after removing the left and right margin; for a 1080
        // px screen and a 30 px margin the width is (1080 - 60) / 3 = 340 px, with integer
        // division dropping any remainder.
        itemWidth = (ScreenUtils.getScreenWidth(activity.getApplicationContext()) - leftRightMargin * 2) / 3;
    }

    public ImageCardAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageCardHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycel_image, parent, false);
        view.getLayoutParams().width = itemWidth;
        ImageCardHolder holder = new ImageCardHolder(view);
        // The one adapter listens for every card, so cards are told apart only by the position tag
        // that bindHolder stores.
        holder.image.setOnClickListener(this);
        return holder;
    }

    public void bindHolder(ImageCardHolder holder, final int pos) {
        ImageCardItem item = items.get(pos);

        holder.image.setImageResource(item.imageRes);
        // Rewritten on every bind because holders are recycled; onClick casts this tag to int, so
        // it has to be set before any click.
        holder.image.setTag(pos);

        holder.bind(item, pos);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    public static class ImageCardHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView redDot;

        public ImageCardHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            redDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
        }

        ;

        public void bind(ImageCardItem item, int position) {
            // Both branches set visibility so a recycled holder never keeps an earlier item's dot.
            if (item.isHasRedDot()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }

            LogUtil.debug("debug_log", "ImageCardAdapter redDot--> position = " + position + "  item.isHasRedDot() = " + item.isHasRedDot());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageCardHolder) holder, position);
    }
}
