/*
 * Lists recent chat sessions with three kinds of rows: local sessions recognised by
 * LocalSessionIds (system message channels, friend requests, group notifications), point-to-point
 * chats, and group chats. The static maps give each local session a fixed icon and title. P2P rows
 * take their avatar and name from UserInfoCache. Group rows first show a default image and the raw
 * contact id, then TeamAvatarCache calls back onAvatarLoaded with an avatar and title. Every row
 * finally goes through updateUnreadState, which chooses between a numeric badge, a dot and a mute
 * icon, and then shows the session time.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DateTimeUtil;
import com.obvolio.radar.tv.util.ImageLoadHelper;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.obvolio.radar.tv.util.chat.MessageSummary;
import com.obvolio.radar.tv.util.chat.MuteManager;
import com.obvolio.radar.tv.util.chat.TeamAvatarCache;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class RecentContactAdapter extends BaseRecyclerAdapter<RecentContactWrap, RecentContactAdapter.BaseRecentContactViewHolder> {
    /**
     * Both static maps are filled once when the class loads and are keyed by local session id. A
     * local id missing from them makes the title and the image model null.
     */
    public static HashMap<String, Integer> iconMap = new HashMap<>(4);
    public static HashMap<String, String> titleMap = new HashMap<>(4);

    static {
        iconMap.put(LocalSessionIds.getSystemMessageSessionId("1"), R.drawable.icon_co_ls);
        iconMap.put(LocalSessionIds.getSystemMessageSessionId("2"), R.drawable.icon_co_account);
        iconMap.put(LocalSessionIds.getSystemMessageSessionId("3"), R.drawable.icon_withdrawal);
        iconMap.put(LocalSessionIds.getFriendRequestSessionId(), R.drawable.icon_recent_friend_request);
        iconMap.put(LocalSessionIds.getGroupNotificationSessionId(), R.drawable.icon_group_notification);

        titleMap.put(LocalSessionIds.getSystemMessageSessionId("1"), "System Message");
        titleMap.put(LocalSessionIds.getSystemMessageSessionId("2"), "My Account");
        titleMap.put(LocalSessionIds.getSystemMessageSessionId("3"), "Activity");
        // These two titles are read from App.getAppContext() during class loading, so the
        // application context must exist before this class is first used.
        titleMap.put(LocalSessionIds.getFriendRequestSessionId(), App.getAppContext().getString(
                R.string.friend_request));
        titleMap.put(LocalSessionIds.getGroupNotificationSessionId(), App.getAppContext().getString(
                R.string.group_notification));
    }

    public RecentContactAdapter(Context context) {
        super(context);
    }

    /**
     * The group-notification session gets type 2 and every other row gets type 1.
     * onCreateViewHolder builds the same layout and holder for both types, so the split only keeps
     * recycled holders of the two kinds in separate pools.
     */
    @Override
    public int getItemViewType(int position) {
        RecentContactWrap recent = getItem(position);
        if (LocalSessionIds.getGroupNotificationSessionId().equals(recent.recentContact.getContactId())) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public BaseRecentContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_recent_contact, parent, false);
        return new RecentContactViewHolder(view, itemClickListener, itemLongClickListener);
    }

    @Override
    public void onBindViewHolder(BaseRecentContactViewHolder holder, int position) {
        RecentContactWrap item = getItem(position);

        // The adapter's context is passed in because the holder uses it for Glide loads and string
        // resources.
        holder.bindContent(context, item);
    }

    public static abstract class BaseRecentContactViewHolder extends BaseViewHolder {
        public BaseRecentContactViewHolder(View itemView, OnItemClickListener clickListener,
                OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
        }

        /**
         * The abstract bind lets onBindViewHolder work with any holder subclass without knowing
         * its views.
         */
        public abstract void bindContent(Context context, RecentContactWrap recentWrap);
    }

    public static class RecentContactViewHolder extends BaseRecentContactViewHolder
            implements TeamAvatarCache.AvatarListener {
        ImageView avatarView;
        TextView nameView;
        TextView messageView;
        TextView timeView;
        TextView unreadCountView;
        ImageView unreadDotView;
        ImageView muteIcon;

        public RecentContactViewHolder(View itemView, OnItemClickListener clickListener,
                OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            unreadCountView = (TextView) itemView.findViewById(R.id.tv_unread);
            unreadDotView = (ImageView) itemView.findViewById(R.id.iv_unread);
            muteIcon = (ImageView) itemView.findViewById(R.id.iv_mute);
            // Set once at creation. bindContent never hides the message view.
            messageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindContent(Context context, RecentContactWrap recentWrap) {
            // Reset first so a recycled holder doesn't keep a previous row's mute icon.
            // updateUnreadState sets it again at the end of the bind.
            muteIcon.setVisibility(View.GONE);

            // 根据SessionType显示对应的图标
            String contactId = recentWrap.recentContact.getContactId();
            // The tag records which session this holder currently shows. onAvatarLoaded compares
            // against it, so an avatar that arrives after the holder has been rebound to another
            // session is ignored.
            nameView.setTag(contactId);
            // Cancels any pending Glide load from the previous binding, so a late image cannot
            // overwrite this row. This matters in the group branch, which sets the image directly
            // and starts no Glide request.
            Glide.clear(avatarView);
            if (LocalSessionIds.isLocalSessionId(contactId)) {
                nameView.setText(titleMap.get(contactId));

                Glide.with(context)
                        .load(iconMap.get(contactId))
                        .placeholder(R.drawable.message_user_avatar_default)
                        .transform(ImageLoadHelper.getInstance(context).getLoadOption())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(avatarView);

                String showContent = MessageSummary.getRecentSessionSummary(recentWrap.recentContact);
                // Only the group-notification session falls back to the blank-hint text when its
                // summary is empty. Other local sessions may show empty text.
                if (LocalSessionIds.getGroupNotificationSessionId().equals(contactId) && TextUtils.isEmpty(
                        showContent)) {
                    showContent = context.getString(R.string.group_groupNotice_blankHint);
                }
                messageView.setText(showContent);
            } else if (recentWrap.recentContact.getSessionType() == SessionTypeEnum.P2P) {
                // 若为点对点会话,显示用户头像
                {
                    String uic = UserInfoCache.getInstance().getAvatarUrl(contactId);

                    Glide.with(context)
                            .load(uic)
                            .placeholder(R.drawable.message_user_avatar_default)
                            .transform(ImageLoadHelper.getInstance(context).getLoadOption())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(avatarView);
                }

                // 用户名片
                nameView.setText(UserInfoCache.getInstance().getUserDisplayName(contactId));
                messageView.setText(MessageSummary.getRecentSessionSummary(recentWrap.recentContact));
            } else {
                // 若为讨论组(群聊)会话,使用群组头像
                nameView.setText(contactId);
                // The default group image shows at once. loadAvatar reports back to this holder
                // through the AvatarListener callback.
                avatarView.setImageResource(R.drawable.icon_group_chat_default);
                TeamAvatarCache.getInstance().loadAvatar(contactId, this);

                // The message stays empty when the session has no fromAccount.
                String message = "";
                if (!TextUtils.isEmpty(recentWrap.recentContact.getFromAccount())) {
                    message = MessageSummary.getRecentSessionSummary(recentWrap.recentContact);
                    // 非自己的消息,显示昵称
                    if (!recentWrap.recentContact.getFromAccount().equals(CurrentUser.getAccount())
                            && recentWrap.recentContact.getMsgType() != MsgTypeEnum.notification
                            && recentWrap.recentContact.getMsgType() != MsgTypeEnum.tip) {
                        // Messages from other members get the sender's display name as a prefix,
                        // giving "Name: summary". The user's own messages, notifications and tips
                        // keep the bare summary.
                        message = UserInfoCache.getInstance().getUserDisplayName(
                                recentWrap.recentContact.getFromAccount()) + ": " + message;
                    }
                }

                // The mention flag comes from the session extension map. containsKey skips
                // sessions without the key, and the value is cast to Boolean.
                Map<String, Object> extension = recentWrap.recentContact.getExtension();
                if (extension != null
                        && extension.containsKey("mention")
                        && ((Boolean) extension.get("mention"))) {
                    ForegroundColorSpan color = new ForegroundColorSpan(
                            context.getResources().getColor(R.color.live_star_red));
                    String mention = "You are mentioned ";
                    message = mention + message;
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
                    // "You are mentioned " is 18 characters, so characters 0 to 17 are red and the
                    // summary after them keeps the default colour.
                    stringBuilder.setSpan(color, 0, mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.setText(stringBuilder);
                } else {
                    messageView.setText(message);
                }
            }

            // 未读红点
            updateUnreadState(recentWrap);

            // 时间
            timeView.setText(DateTimeUtil.formatDayTimestamp(recentWrap.time));
        }

        /**
         * Sets badge, dot and mute icon per session. The cases are checked in order, and group
         * notifications must come first: their id is also a local session id (bindContent handles
         * them in its local branch), so they would otherwise get a numeric badge instead of a dot.
         */
        protected void updateUnreadState(RecentContactWrap recentWrap) {
            if (LocalSessionIds.getGroupNotificationSessionId().equals(recentWrap.recentContact.getContactId())) {
                unreadCountView.setVisibility(View.GONE);
                muteIcon.setVisibility(View.GONE);

                // Group notifications never show a count, only a dot when anything is unread.
                if (recentWrap.unReadCount > 0) {
                    unreadDotView.setVisibility(View.VISIBLE);
                } else {
                    unreadDotView.setVisibility(View.GONE);
                }
            } else if (LocalSessionIds.isLocalSessionId(recentWrap.recentContact.getContactId())) {
                // Other local sessions show a numeric badge formatted by ImUtil.setBadgeText and
                // never show a dot.
                unreadDotView.setVisibility(View.GONE);

                if (recentWrap.unReadCount > 0) {
                    unreadCountView.setVisibility(View.VISIBLE);
                    ImUtil.setBadgeText(unreadCountView, recentWrap.unReadCount);
                } else {
                    unreadCountView.setVisibility(View.GONE);
                }
            } else if (MuteManager.getInstance().isMuted(recentWrap.recentContact.getContactId(),
                    recentWrap.recentContact.getSessionType())) {
                // Muted sessions swap the count for a dot and show the mute icon.
                unreadCountView.setVisibility(View.GONE);

                if (recentWrap.unReadCount > 0) {
                    unreadDotView.setVisibility(View.VISIBLE);
                } else {
                    unreadDotView.setVisibility(View.GONE);
                }
                muteIcon.setVisibility(View.VISIBLE);
            } else {
                // Ordinary unmuted sessions show a numeric badge when unread and hide the dot and
                // mute icon.
                unreadDotView.setVisibility(View.GONE);

                if (recentWrap.unReadCount > 0) {
                    unreadCountView.setVisibility(View.VISIBLE);
                    ImUtil.setBadgeText(unreadCountView, recentWrap.unReadCount);
                } else {
                    unreadCountView.setVisibility(View.GONE);
                }
                muteIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAvatarLoaded(String key, String title, Bitmap bitmap) {
            // Applies the result only if this holder still shows the session the avatar was
            // requested for.
            if (key.equals(nameView.getTag())) {
                // For GROUP_TYPE_HASH groups the first "#" in the title is removed; for other
                // groups it is replaced by "#", which leaves the title unchanged. For example,
                // "#Team" becomes "Team" for a hash-type group.
                String discriminator =
                        ImUtil.resolveGroupType(key, SessionTypeEnum.Team.getValue()) == ImUtil.GROUP_TYPE_HASH
                                ? "" : "#";
                title = title.replaceFirst("#", discriminator);
                nameView.setText(title);
                avatarView.setImageBitmap(bitmap);
            }
        }
    }
}
