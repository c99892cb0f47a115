/*
 * Shows IM system messages as text rows, using MessageAdapter.OtherTextHolder for every position
 * whatever the viewType. Items come from BaseRecyclerAdapter and are cast to SystemMessage at bind
 * time. Each row gets the message content, the sender's avatar looked up by account in
 * UserInfoCache, and a formatted timestamp.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.DateTimeUtil;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageAdapter extends BaseRecyclerAdapter {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever creates OtherTextHolder.
        bindItemViewHolder((MessageAdapter.OtherTextHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MessageAdapter.OtherTextHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MessageAdapter.OtherTextHolder(layoutInflater, parent, itemClickListener, itemLongClickListener);
    }

    public void bindItemViewHolder(MessageAdapter.OtherTextHolder holder, int position) {
        SystemMessage message = (SystemMessage) getItem(position);
        holder.messageView.setText(message.getContent());

        String avatarUrl = UserInfoCache.getInstance().getAvatarUrl(message.getFromAccount());
        // The placeholder stays until the avatar loads; the transform shapes the avatar, and
        // SOURCE caches the original download.
        Glide.with(context).load(avatarUrl)
                .placeholder(R.drawable.message_user_avatar_default)
                .transform(BubbleTransforms.getInstance(context).getAvatarTransform())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.avatarView);

        String time = DateTimeUtil.formatTimestamp(message.getTime());
        holder.sendTimeView.setText(time);
        // The time view is made visible on every bind, so each system message row shows its time.
        holder.sendTimeView.setVisibility(View.VISIBLE);
    }
}
