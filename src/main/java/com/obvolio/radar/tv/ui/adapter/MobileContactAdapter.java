/*
 * Lists ServerMobileContact entries, each showing a name, an avatar, an optional new badge and a
 * control chosen by the contact's type string. onBindViewHolder switches visibility and text for
 * the three known types. The holder routes taps on the invite text, the follow icon, the avatar
 * and the name to the one item click listener, passing the tapped view and its adapter position.
 * The listener tells the actions apart by the view it receives.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.ServerMobileContact;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.BubbleTransforms;

public class MobileContactAdapter extends BaseRecyclerAdapter {

    public MobileContactAdapter(Context context) {
        super(context);
    }

    @Override
    public MobileContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MobileContactViewHolder(
                layoutInflater.inflate(R.layout.item_mobile_contact, parent, false),
                itemClickListener,
                itemLongClickListener
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MobileContactViewHolder mobileHolder = (MobileContactViewHolder) holder;
        ServerMobileContact contact = (ServerMobileContact) getItem(position);

        // Set before the type checks so that a contact whose type matches none of the three
        // strings still shows its name. For such a type, visibilities stay as an earlier binding
        // of this recycled holder left them.
        mobileHolder.nameView.setText(contact.getName());

        // "follow" and "following" rows both show the nickname with the contact name beneath it
        // and differ only in icon: "follow" gets the unfollow drawable and "following" gets the
        // follow drawable.
        if ("follow".equals(contact.getType())) {
            mobileHolder.inviteView.setVisibility(View.GONE);
            mobileHolder.followIcon.setVisibility(View.VISIBLE);
            mobileHolder.localNameView.setVisibility(View.VISIBLE);
            mobileHolder.nameView.setVisibility(View.VISIBLE);
            mobileHolder.nameView.setText(contact.getNickname());
            mobileHolder.localNameView.setText(contact.getName());
            mobileHolder.followIcon.setImageResource(R.drawable.unfollow);
        } else if ("invite".equals(contact.getType())) {
            mobileHolder.inviteView.setVisibility(View.VISIBLE);
            mobileHolder.followIcon.setVisibility(View.GONE);
            mobileHolder.localNameView.setVisibility(View.GONE);
            mobileHolder.nameView.setVisibility(View.VISIBLE);
            mobileHolder.nameView.setText(contact.getName());
        } else if ("following".equals(contact.getType())) {
            mobileHolder.inviteView.setVisibility(View.GONE);
            mobileHolder.followIcon.setVisibility(View.VISIBLE);
            mobileHolder.localNameView.setVisibility(View.VISIBLE);
            mobileHolder.nameView.setVisibility(View.VISIBLE);
            mobileHolder.nameView.setText(contact.getNickname());
            mobileHolder.localNameView.setText(contact.getName());
            mobileHolder.followIcon.setImageResource(R.drawable.follow);
        }

        // Set in both directions on every bind, so a recycled holder never keeps a badge from
        // another contact.
        if (contact.isIs_new()) {
            mobileHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            mobileHolder.newBadge.setVisibility(View.GONE);
        }
        // The placeholder is shown while the avatar loads. The transform comes from the shared
        // BubbleTransforms instance, and DiskCacheStrategy.SOURCE caches the original download
        // rather than the transformed result.
        Glide.with(context).load(contact.getUserimg()).
                placeholder(R.drawable.message_user_avatar_default).
                transform(BubbleTransforms.getInstance(context).getAvatarTransform()).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(mobileHolder.avatarView);
    }

    public static class MobileContactViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView localNameView;
        private TextView inviteView;
        private ImageView followIcon;
        private ImageView avatarView;
        private ImageView newBadge;

        public MobileContactViewHolder(View itemView, final OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            localNameView = (TextView) itemView.findViewById(R.id.tv_local_name);
            inviteView = (TextView) itemView.findViewById(R.id.tv_invite);
            followIcon = (ImageView) itemView.findViewById(R.id.iv_follow);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            newBadge = (ImageView) itemView.findViewById(R.id.iv_new);
            // All four listeners forward to the same callback, so the tapped view is the only
            // thing that tells them apart. itemClickListener must be non-null by the time any of
            // them is tapped, or the call throws NullPointerException.
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });

            followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
