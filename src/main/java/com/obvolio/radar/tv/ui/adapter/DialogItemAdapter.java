/*
 * Shows a fixed list of text entries, one TextView per row, inside a dialog. The list is handed to
 * the constructor and stored by BaseRecyclerAdapter, which also supplies the inflater and the
 * click listeners that each holder receives. onCreateViewHolder and onBindViewHolder pass straight
 * through to the typed create and bind methods.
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

import java.util.List;

public class DialogItemAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is safe because createItemViewHolder only ever returns DialogItemViewHolder,
        // whatever the view type.
        bindViewHolder((DialogItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public DialogItemAdapter(Context context, List data) {
        super(context, data);
    }

    public DialogItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_dialog_item, parent, false);
        return new DialogItemViewHolder(v, itemClickListener, itemLongClickListener);
    }

    public void bindViewHolder(DialogItemViewHolder viewHolder, int position) {
        // Each list element must be a CharSequence, such as a String or a Spannable, or this cast
        // throws ClassCastException.
        CharSequence item = (CharSequence) getItem(position);
        viewHolder.nameView.setText(item);
    }

    public static class DialogItemViewHolder extends BaseViewHolder {
        TextView nameView;


        public DialogItemViewHolder(View view, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(view, clickListener, longClickListener);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
