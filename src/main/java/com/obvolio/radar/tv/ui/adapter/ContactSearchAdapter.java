/*
 * Shows search results as rows with a rounded avatar, a display name and a signature, and reports
 * taps to an optional PositionCallback. The list passed to the constructor is held by reference
 * and read on every bind and count, so a caller that changes it must notify the adapter itself.
 * Binding looks up the result at the position, fills the views, then attaches a click listener for
 * that row.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;

import java.util.List;

public class ContactSearchAdapter extends RecyclerView.Adapter {

    private Context context;

    private PositionCallback itemClickListener;
    private List<RoomSearchResponse.RoomSearchInfo> searchResults;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ContactSearchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ContactSearchAdapter(Context context, List<RoomSearchResponse.RoomSearchInfo> searchResults) {
        this.context = context;
        this.searchResults = searchResults;
    }

    public void setItemClickListener(PositionCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ContactSearchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_search, parent, false);
        return new ContactSearchViewHolder(view);
    }

    /**
     * The listener captures the position given at bind time and is replaced each time the holder
     * is rebound. A null itemClickListener makes the tap do nothing.
     */
    public void bindItemViewHolder(ContactSearchViewHolder holder, final int position) {
        RoomSearchResponse.RoomSearchInfo info = searchResults.get(position);
        bindSearchInfo(holder, info);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPositionSelected(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return searchResults != null ? searchResults.size() : 0;
    }


    private void bindSearchInfo(ContactSearchViewHolder viewHolder, RoomSearchResponse.RoomSearchInfo info) {
        // Glide loads the avatar through a rounded-corner transformation and shows the default
        // round user icon until the image arrives.
        Glide.with(context).load(info.getUserImg())
                .placeholder(R.drawable.icon_user_round_default)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(context)})
                .into(viewHolder.avatarView);

        // The user name wins, and only when it is null or empty is the plain name shown: userName
        // "" with name "Room A" displays "Room A".
        if (TextUtils.isEmpty(info.getUserName())) {
            viewHolder.nameView.setText(info.getName());
        } else {
            viewHolder.nameView.setText(info.getUserName());
        }

        viewHolder.signatureView.setText(info.getSignature());
    }
}
