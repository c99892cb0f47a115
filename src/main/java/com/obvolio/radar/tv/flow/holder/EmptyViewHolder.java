/*
 * Holds the RecyclerView row shown when a list is empty. The inflater constructor inflates
 * item_flow_like_empty_view without attaching it to the parent, then the view constructor finds
 * its text view.
 */
package com.obvolio.radar.tv.flow.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public EmptyViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        this(inflater.inflate(R.layout.item_flow_like_empty_view, viewGroup, false));
    }

    public EmptyViewHolder(View itemView) {
        super(itemView);
        // The cast expects simple_text to be a TextView in that layout.
        textView = (TextView) itemView.findViewById(R.id.simple_text);
    }


}
