/*
 * Binds a recent-contact row in a selection list. A one-to-one contact gets its avatar and name
 * from UserInfoCache. A team row first shows its id and a default icon, then the team's name and
 * icon once TeamAvatarCache delivers them. The name view's tag under R.id.tv_name records the team
 * the row is bound to; it is cleared for P2P rows and set to the team id for team rows. This keeps
 * late callbacks from an earlier binding off a recycled view.
 */
package com.obvolio.radar.tv.im.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caij.rvadapter.RecyclerViewHolder;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.guest.adapter.BaseGuestAdapter;
import com.obvolio.radar.tv.guest.adapter.OnGuestClickListener;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.chat.TeamAvatarCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContactItem extends BaseGuestAdapter<RecentContactWrap> {


    public RecentContactItem(OnGuestClickListener onGuestClickListener) {
        super(onGuestClickListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.iten_select_contact;
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, RecentContactWrap item, int position) {
        View containerView = viewHolder.getItemView();
        Context context = containerView.getContext();
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        ImageView ivAvatar = (ImageView) viewHolder.getView(R.id.iv_avatar);

        String contactId = item.recentContact.getContactId();
        if (item.recentContact.getSessionType() == SessionTypeEnum.P2P) {
            String avatar = UserInfoCache.getInstance().getAvatar(contactId);
            // Glide shows the default avatar while loading, caches the source image on disk and
            // applies the bubble avatar transform.
            Glide.with(context).load(avatar)
                    .placeholder(R.drawable.message_user_avatar_default)
                    .transform(BubbleTransforms.getInstance(context).getAvatarTransform())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivAvatar);
            tvName.setText(UserInfoCache.getInstance().getUserName(contactId));
            // Clearing the tag makes any pending team callback from an earlier binding of this
            // view fail its check.
            tvName.setTag(R.id.tv_name, null);
        } else {
            // The tag is set before the load starts, so a callback that fires at once still
            // matches this row.
            tvName.setTag(R.id.tv_name, contactId);
            // The raw team id stands in as the name until the team data arrives.
            tvName.setText(contactId);

            // clears any pending avatar request on this view
            Glide.with(context).load((String) null).into(new com.bumptech.glide.request.target.ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(ivAvatar) {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                }
            });
            // The default group icon shows at once, replacing any avatar left from a P2P binding
            // of this view.
            ivAvatar.setImageResource(R.drawable.icon_group_chat_default);
            TeamAvatarCache.getInstance().loadAvatar(contactId, new TeamAvatarCache.AvatarListener() {
                @Override
                public void onAvatarLoaded(String teamId, String teamName, Bitmap icon) {
                    // Only a result for the team this row still shows may update the name and
                    // avatar.
                    if (teamId.equals(contactId) && contactId.equals(tvName.getTag(R.id.tv_name))) {
                        tvName.setText(teamName);
                        ivAvatar.setImageBitmap(icon);
                    }
                }
            });
        }
    }

    @Override
    public boolean canBind(RecentContactWrap item, int position) {
        // Accepts every item, so this binder handles all rows it is given.
        return true;
    }

    /**
     * Nothing is released here; the tag check in the team callback handles stale results instead.
     */
    @Override
    public void onRecycled(RecyclerViewHolder viewHolder) {

    }
}
