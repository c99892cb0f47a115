/*
 * Supplies a fixed strip of three rows, each an inflated item_bg view whose background is one of
 * three gradient drawables chosen by its position. RecyclerView's create and bind callbacks
 * forward to the typed createItemViewHolder and bindItemViewHolder. Binding only asks the holder
 * to apply the drawable for that position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;

public class BackgroundAdapter extends RecyclerView.Adapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BackgroundViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {


        public BackgroundViewHolder(View view) {
            super(view);

        }

        /**
         * Positions 0, 1 and 2 map to the live, flow and chat gradients. Any other position leaves
         * the background unchanged, which cannot occur while getItemCount returns 3.
         */
        public void applyBackground(int position) {
            if (position == 0) {
                itemView.setBackgroundResource(R.drawable.gradient_bg_live);
            } else if (position == 1) {
                itemView.setBackgroundResource(R.drawable.gradient_bg_flow);
            } else if (position == 2) {
                itemView.setBackgroundResource(R.drawable.gradient_bg_chat);
            }
        }
    }

    public BackgroundAdapter(Context context) {
        this.context = context;
    }

    public BackgroundViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg, parent, false);
        return new BackgroundViewHolder(view);
    }

    public void bindItemViewHolder(BackgroundViewHolder viewHolder, int position) {
        viewHolder.applyBackground(position);
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
