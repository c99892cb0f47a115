/*
 * Lists friend requests grouped per account, and supports an optional selection mode with a check
 * icon on each row. Each FriendMessageWrap is bound from its first SystemMessage, and the user's
 * name and avatar are looked up in UserInfoCache. Toggling setSelectionMode redraws all rows. The
 * holder is a non-static inner class, so bindData can read the adapter's current selectionMode.
 * The check icon's click writes the new checked state back into the wrap stored in its tag, then
 * reports the row to the item click listener.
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
import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.DateTimeUtil;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class FriendRequestAdapter extends BaseRecyclerAdapter<FriendMessageWrap, BaseViewHolder> {

    /**
     * Controls whether each row shows its check icon. It takes effect on the next bind, which is
     * why the setter calls notifyDataSetChanged.
     */
    private boolean selectionMode;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindViewHolder((FriendRequestViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FriendRequestAdapter(Context context) {
        super(context);
    }

    public FriendRequestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_friend_request, parent, false);
        return new FriendRequestViewHolder(v, itemClickListener, itemLongClickListener);
    }

    public void bindViewHolder(FriendRequestViewHolder holder, int position) {
        FriendMessageWrap wrap = getItem(position);
        holder.bindData(context, wrap);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
    public boolean isSelectionMode() {
        return selectionMode;
    }
    public class FriendRequestViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView name;
        TextView message;
        TextView time;
        ImageView unreadIcon;
        ImageView muteIcon;
        TextView status;
        ImageView checkIcon;

        public FriendRequestViewHolder(View view, final OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(view, clickListener, longClickListener);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            message = (TextView) view.findViewById(R.id.tv_message);
            time = (TextView) view.findViewById(R.id.tv_time);
            unreadIcon = (ImageView) view.findViewById(R.id.iv_unread);
            muteIcon = (ImageView) view.findViewById(R.id.iv_mute);
            status = (TextView) view.findViewById(R.id.tv_status);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in bindData, so it always holds the wrap for whatever row
                    // this reused holder shows now.
                    FriendMessageWrap wrap = (FriendMessageWrap) v.getTag();
                    // Flips the state by reading the icon's current selected flag. For example, an
                    // unchecked icon sets isCheck to true and becomes selected. The data is
                    // updated as well as the view so that the choice survives a rebind.
                    wrap.isCheck = !v.isSelected();
                    checkIcon.setSelected(!v.isSelected());
                    // Uses the layout position at click time, and passes the icon view rather than
                    // the row view.
                    clickListener.onItemClick(v, getLayoutPosition());
                }
            });
            // The mute icon is hidden once when the holder is created and is never shown again in
            // this adapter.
            muteIcon.setVisibility(View.GONE);
        }
        public void bindData(Context context, FriendMessageWrap wrap) {
            name.setText(UserInfoCache.getInstance().getUserName(wrap.account));
            // Only the first message in the group is displayed, so systemMessages must hold at
            // least one entry, or get(0) throws.
            SystemMessage msg = wrap.systemMessages.get(0);
            message.setText(msg.getContent());
            time.setText(DateTimeUtil.formatTimestamp(msg.getTime()));
            unreadIcon.setVisibility(wrap.unreadCount > 0 ? View.VISIBLE : View.GONE);
            status.setText(getStatusText(msg));
            // Sets visibility and the selected state on every bind, because holders are reused
            // between rows.
            checkIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            checkIcon.setTag(wrap);
            checkIcon.setSelected(wrap.isCheck);
            String url = UserInfoCache.getInstance().getAvatarUrl(wrap.account);
            // DiskCacheStrategy.SOURCE caches the downloaded original rather than the transformed
            // bitmap. The avatar transform from BubbleTransforms is applied to each load.
            Glide.with(context).load(url).placeholder(R.drawable.message_user_avatar_default).transform(BubbleTransforms.getInstance(context).getAvatarTransform()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
            // Requests that have been ignored or accepted show their status text in place of the
            // time, and their check icon is disabled. Any other status, including init, shows the
            // time and keeps the icon enabled.
            if (msg.getStatus() == SystemMessageStatus.ignored) {
                time.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                checkIcon.setEnabled(false);
            } else if(msg.getStatus() == SystemMessageStatus.passed) {
                time.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                checkIcon.setEnabled(false);
            } else if(msg.getStatus() == SystemMessageStatus.init) {
                time.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                checkIcon.setSelected(wrap.isCheck);
                checkIcon.setEnabled(true);
            } else {
                time.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                checkIcon.setSelected(wrap.isCheck);
                checkIcon.setEnabled(true);
            }

        }
        /**
         * Returns an empty string for any status other than ignored or passed. Those rows hide the
         * status view anyway.
         */
        private String getStatusText(SystemMessage msg) {
            if (msg.getStatus() == SystemMessageStatus.ignored) {
                return "Ignored";
            } else if(msg.getStatus() == SystemMessageStatus.passed){
                return "Added";
            }
            return "";
        }

    }

}
