/*
 * Holds the avatar, name and signature views of one contact search result row, found once by id
 * when the holder is created so that binding code can set them directly.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class ContactSearchViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public TextView signatureView;
    public ContactSearchViewHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(R.id.contact_search_head_image);
        nameView = (TextView) itemView.findViewById(R.id.contact_search_name);
        signatureView = (TextView) itemView.findViewById(R.id.contact_search_signature);
    }
}
