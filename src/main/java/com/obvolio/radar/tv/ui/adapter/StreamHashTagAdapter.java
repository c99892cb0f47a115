/*
 * Shows the hash tags chosen when starting a stream, one text row per item held by the base
 * recycler adapter. onCreateViewHolder inflates the start-stream hash-tag row and gives each
 * holder the base class's click and long-click listeners. onBindViewHolder casts the holder back
 * and writes the item at that position into its text view.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class StreamHashTagAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHashTag((StreamHashTagHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

    public StreamHashTagAdapter(Context context) {
        super(context);
    }

    public StreamHashTagHolder createHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_start_stream_hash_tag, parent, false);
        return new StreamHashTagHolder(v, itemClickListener, itemLongClickListener);
    }

    public void bindHashTag(StreamHashTagHolder holder, int position) {
        // getItem returns an untyped item, so each element must be a CharSequence or this cast
        // throws ClassCastException.
        CharSequence hashTag = (CharSequence) getItem(position);
        holder.tagView.setText(hashTag);
    }

    public static class StreamHashTagHolder extends BaseViewHolder {

        TextView tagView;

        public StreamHashTagHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            // The generic findViewById infers TextView from the field, so no explicit cast is
            // needed; the layout must contain tv_hash_tag.
            tagView = itemView.findViewById(R.id.tv_hash_tag);
        }

    }
}
