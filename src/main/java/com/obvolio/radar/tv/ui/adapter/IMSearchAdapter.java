/*
 * Shows mixed instant-messaging search results (section labels, teams and friends) in one list.
 * getItemViewType returns each item's own type, onCreateViewHolder picks the matching layout and
 * holder, and onBindViewHolder chooses by holder class and casts the item to the matching bean.
 * Contact names and avatars come from UserInfoCache; team avatars and names arrive later through
 * TeamAvatarCache, and the tag on the name view keeps a late answer from landing on a reused row.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.ItemTypes;
import com.obvolio.radar.tv.bean.im.LabelItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.chat.TeamAvatarCache;

public class IMSearchAdapter extends BaseRecyclerAdapter<IMSearchItem, BaseViewHolder> {

    public IMSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type has its own layout; all three holders share the adapter's click and
        // long-click listeners.
        if (viewType == ItemTypes.LABEL) {
            return new LabelViewHolder(layoutInflater.inflate(R.layout.item_search_label, parent, false), itemClickListener, itemLongClickListener);
        } else if (viewType == ItemTypes.TEAM) {
            return new GroupViewHolder(layoutInflater.inflate(R.layout.item_search_group, parent, false), itemClickListener, itemLongClickListener);
        } else if (viewType == ItemTypes.FRIEND) {
            return new ContactViewHolder(layoutInflater.inflate(R.layout.item_search_contact, parent, false), itemClickListener, itemLongClickListener);
        }

        // Any type other than these three yields null, so every item must report one of them.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {

        final IMSearchItem item = getItem(position);

        // The cast relies on the item's getType matching its class, since the holder was chosen
        // from that type.
        if (viewHolder instanceof LabelViewHolder) {
            LabelItem labelItem = (LabelItem) item;
            ((LabelViewHolder) viewHolder).tvName.setText(labelItem.getLabel());
        } else if (viewHolder instanceof ContactViewHolder) {
            final ContactItem contactItem = (ContactItem) item;
            ((ContactViewHolder) viewHolder).tvName.setText(UserInfoCache.getInstance().getDisplayName(contactItem.getNimUserInfo().getAccount()));

            // Both the display name and the avatar URL are looked up by the account, not read from
            // the item itself.
            String avatarUrl = UserInfoCache.getInstance().getAvatarUrl(contactItem.getNimUserInfo().getAccount());
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, and the avatar
            // transform shapes every avatar the same way.
            Glide.with(context).load(avatarUrl).placeholder(R.drawable.message_user_avatar_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(BubbleTransforms.getInstance(context).getAvatarTransform()).into(((ContactViewHolder) viewHolder).ivAvatar);

        } else if (viewHolder instanceof GroupViewHolder) {
            final TeamItem teamItem = (TeamItem) item;

            final GroupViewHolder holder = (GroupViewHolder) viewHolder;
            // Until the cache answers, the row shows the team id and the default group icon.
            holder.tvName.setText(teamItem.getTeam().getId());
            // The tag records which team this holder currently shows, so a reused holder can
            // reject an answer meant for an earlier team.
            holder.tvName.setTag(teamItem.getTeam().getId());
            holder.ivAvatar.setImageResource(R.drawable.icon_group_chat_default);

            // The callback may arrive after the holder has been rebound to another item.
            TeamAvatarCache.getInstance().loadAvatar(teamItem.getTeam().getId(), new TeamAvatarCache.AvatarListener() {
                @Override
                public void onAvatarLoaded(String id, String name, Bitmap avatar) {
                    // Only an answer for the team still in the tag is applied; stale ones are
                    // dropped.
                    if (id.equals(holder.tvName.getTag())) {
                        holder.tvName.setText(name);
                        holder.ivAvatar.setImageBitmap(avatar);
                    }
                }
            });

            // The count is wrapped in brackets, e.g. 12 members gives "(12)".
            holder.tvMemberCount.setText(String.format("(%d)", teamItem.getTeam().getMemberCount()));
        }
    }

    /**
     * The item's own type drives holder creation, so an item's type and class must agree for the
     * casts in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        IMSearchItem item = getItem(position);
        return item.getType();
    }

    // ViewHolder Start -------------------------------------

    public static class GroupViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_member_count)
        TextView tvMemberCount;

        public GroupViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ContactViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;

        public ContactViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class LabelViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;

        public LabelViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }
    }
}
