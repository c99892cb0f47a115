/*
 * Shows a list of hash tags from the base recycler adapter, one text row per item.
 * onCreateViewHolder inflates the search hash-tag row and hands each holder the base class's click
 * and long-click listeners. onBindViewHolder casts the holder back to HashTagHolder and writes the
 * item at that position into its text view.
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

public class HashTagSearchAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HashTagHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

    public HashTagSearchAdapter(Context context) {
        super(context);
    }

    public HashTagHolder createHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_search_hash_tag, parent, false);
        return new HashTagHolder(v, itemClickListener, itemLongClickListener);
    }

    public void bindHolder(HashTagHolder holder, int position) {
        // getItem returns an untyped item, so each element must be a CharSequence or this cast
        // throws ClassCastException.
        CharSequence hashTag = (CharSequence) getItem(position);
        holder.tagView.setText(hashTag);
    }

    public static class HashTagHolder extends BaseViewHolder {

        TextView tagView;

        public HashTagHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);

            // The row layout must contain tv_hash_tag; the view is looked up once per holder and
            // reused on every bind.
            tagView = (TextView) itemView.findViewById(R.id.tv_hash_tag);
        }

    }
}
