/*
 * Renders a live chat list as rows of one styled TextView plus an optional round avatar, choosing
 * the text layout by each item's type code. Gift definitions registered through addGifts fill an
 * id-keyed map that type 4 rows look up. Their icon arrives asynchronously through a
 * GiftIconTarget stored on the row's ChatViewHolder, which is cleared whenever the row is rebound.
 * For types 1 and 8, consecutive messages from one sender are grouped so that only every third one
 * shows the full header with level icons and name. A ChatNotifier, when set, is told the first
 * time a type 1 row gets its full header.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.ChatItem;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.SimpleMessageInfo;
import com.obvolio.radar.tv.im.keyboard.TextSpanHelper;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.LevelIconMapper;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.util.ChatNotifier;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatListAdapter extends BaseAdapter {

    /**
     * Gift definitions keyed by the decimal string of their id; a later gift with the same id
     * replaces the earlier one.
     */
    private Map<String,GiftItemInfo> giftMap=new HashMap<>();
    /**
     * Last type 99 gift seen across all addGifts calls. It stays null until one arrives, and type
     * 12 rows then show an empty gift name.
     */
    private GiftItemInfo specialGift;
    private Context context;
    private ArrayList<ChatItem> messages;
    /**
     * Gift icon bitmap size in pixels: 16dp converted for this screen's density.
     */
    private final int iconSize;
    private final int followingTextColor;
    private final int messageTextColor ;
    private final int nikeTextColor ;
    private final int welcomeTextColor ;
    private final int giftTextColor ;
    private final int likeTextColor ;
    private final int followTextColor ;
    private final int notifyTextColor ;

    public ChatListAdapter(Context context, ArrayList<ChatItem> messages) {
        this.context = context;
        this.messages = messages;
        iconSize = DensityUtil2.dip2px(context, 16);
        followingTextColor=context.getResources().getColor(R.color.following_streamer_textcolor);
        messageTextColor = context.getResources().getColor(R.color.im_message_text_color);
        nikeTextColor = context.getResources().getColor(R.color.im_message_nike_color);
        welcomeTextColor = context.getResources().getColor(R.color.im_message_welcom_color);
        giftTextColor = context.getResources().getColor(R.color.im_message_gift_text_color);
        // The like, follow and notify colours all come from the same colour resource, so these
        // three fields hold equal values.
        likeTextColor = context.getResources().getColor(R.color.im_message_notify_like);
        followTextColor = context.getResources().getColor(R.color.im_message_notify_like);
        notifyTextColor = context.getResources().getColor(R.color.im_message_notify_like);
        // Full display width in pixels, passed to setLevelIconText for header rows.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Null or empty lists are ignored. Entries accumulate across calls and are never removed here.
     */
    public void addGifts(List<GiftItemInfo> giftList) {
        if(giftList!=null&&giftList.size()>0){
            for(GiftItemInfo giftItemInfo: giftList){
                giftMap.put(String.valueOf(giftItemInfo.getId()),giftItemInfo);
                if(giftItemInfo.getType()==99){
                    specialGift=giftItemInfo;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the message when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatViewHolder chatViewHolder = null;
        // A fresh row builds its holder and stores it in the row's tag; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chatlist_item, null);
            chatViewHolder = new ChatViewHolder(convertView);
            convertView.setTag(chatViewHolder);
        } else {
            chatViewHolder = (ChatViewHolder) convertView.getTag();
        }
        LogUtil.debug("debug_log", " -->width  Item.width = " + convertView.getWidth());
        TextView tvMessage = chatViewHolder.messageView;
        ImageView iconView = chatViewHolder.avatarView;

        // A recycled row may carry the previous item's avatar visibility and text indent, so both
        // are reset before the type-specific branches run.
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        params.leftMargin = 0;
        // Cancels any gift icon load still pending for the row's previous item; otherwise that
        // bitmap could arrive later and overwrite this item's text.
        if (chatViewHolder.giftTarget != null) {
            Glide.clear(chatViewHolder.giftTarget);
            chatViewHolder.giftTarget = null;
        }
        ChatItem iMessage = messages.get(position);

        // Type 100 items are SimpleMessageInfo: the title colour string is read from the link-url
        // field and the text from the image-url field. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (iMessage.getItemType() == 100) {
            SimpleMessageInfo mSimpleMessageInfo = (SimpleMessageInfo) iMessage;
            int titleColor = Color.parseColor(mSimpleMessageInfo.getLinkUrl());
            int subTitleColor = Color.parseColor(mSimpleMessageInfo.getSubtitle());
            TextSpanHelper.setColorText(context,tvMessage,mSimpleMessageInfo.getImageUrl(),titleColor);
        } else {
            CustomMessageInfo message = (CustomMessageInfo) iMessage;
            LogUtil.debug("debug_log", " --> ChatListAdapter  isReal = "+message.getLevel());

            // For gift rows the gift id is carried in the user id field. With no matching gift
            // nothing is loaded, and the text is only set once the icon bitmap reaches
            // GiftIconTarget. Any exception from the lookup or load setup is caught and printed.
            if (iMessage.getItemType() == 4) {
                int messageLevel = getLevelIcon(message.getMessageType());
                try {
                    GiftItemInfo giftItemInfo=findGift(message.getUserId());
                    if(giftItemInfo!=null){
                        GiftIconTarget iconTarget = new GiftIconTarget(iconSize, iconSize, tvMessage, messageLevel, message,giftItemInfo);
                        chatViewHolder.giftTarget = iconTarget;
                        Glide.with(context).load(giftItemInfo.getMsg_icon()).asBitmap().fitCenter().into(iconTarget);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (iMessage.getItemType() == 1 || iMessage.getItemType() == 8) {
                // Mention highlight: the first @name in the text, with its @ removed, must be a
                // substring of the current user's name. Example: remark "hey @Ann" and user name
                // "Anna" give "Ann" inside "Anna", so followingTextColor is used. With no
                // signed-in user the name is empty and nothing matches.
                String atName = extractMention(message.getRemark());
                String uerName = App.currentUser != null ? App.currentUser.getName() : "";
                int textColor;
                if (!TextUtils.isEmpty(atName) && uerName.contains(atName.replaceFirst("@", ""))) {
                    textColor = followingTextColor;
                } else {
                    textColor = messageTextColor;
                }

                // Walk back over consecutive messages from the same sender
                int checkPosition;
                // checkPosition stops at the first message of the run of same-sender type 1/8
                // messages that ends at position. isSameSenderAsPrevious(0) is false, so it never
                // goes below 0.
                for (checkPosition = position; checkPosition >= 0 && isSameSenderAsPrevious(checkPosition); checkPosition--) {
                }
                // Only offsets 0, 3, 6 and so on within the run get the full header; the others
                // show just the text, indented 33dp. Example: a run starting at 10 renders 10 and
                // 13 in full and 11, 12 and 14 indented. The early return leaves the avatar
                // hidden.
                if ((position - checkPosition) % 3 != 0) {
                    TextSpanHelper.setSizedColorText(context, tvMessage, message.getRemark(), textColor);
                    params.leftMargin = ScreenUtils.dipToPx(context, 33);
                    return convertView;
                }
                TextSpanHelper.setLevelIconText(context, tvMessage,
                        LevelIconMapper.StreamerRankIcons2x.getRankIcon2x(message.getStreamerLevel()),
                        getLevelIcon(message.getMessageType()),
                        message.getTargetAccount(),
                        message.getRemark(),
                        messageTextColor,
                        textColor, screenWidth, message.getLevel());
                // The first full render of a type 1 item notifies the listener once; marking the
                // item selected stops repeat notifications when the row is rebound on scrolling.
                // Type 8 items never notify.
                if(!iMessage.isSelected()&&iMessage.getItemType() == 1){
                    notifyListener();
                    iMessage.setSelected(true);
                }
            } else if (iMessage.getItemType() == 14) {
                // The extra value holds the like count as a decimal string, and Integer.parseInt
                // throws NumberFormatException if it is not one. Counts other than 1, 100 or 500
                // fall back to the remark.
                String likeNum = message.getExtraValue();
                String msg = null;
                if (likeNum != null) {
                    msg = getLikeMessage(Integer.parseInt(likeNum), message.getTargetAccount());
                }
                if (msg == null) {
                    msg = message.getRemark();
                }
                tvMessage.setText(TextSpanHelper.createColoredSpan(context, msg, 0, msg.length(), likeTextColor));
            } else if (iMessage.getItemType() == 2) {
                tvMessage.setText("");
            } else if (iMessage.getItemType() == 13) {
                TextSpanHelper.setColorText(context, tvMessage, message.getRemark(), notifyTextColor);
            } else if (iMessage.getItemType() == 3) {
                tvMessage.setText("");
            } else if (iMessage.getItemType() == 9) {
                String msg = message.getTargetAccount() + " " + context.getString(R.string.is_following_Ancher);
                tvMessage.setText(TextSpanHelper.createColoredSpan(context, msg, 0, msg.length(), followTextColor));
            } else if (iMessage.getItemType() == 12) {

                GiftItemInfo giftItemInfo=specialGift;
                // The unread count field acts as a flag here: 1 gives the share text, 2 gives the
                // star reward text naming specialGift, and anything else gives the remark.
                int flag = message.getUnreadCount();
                String msg = null;
                if (1 == flag) {
                    msg = context.getString(R.string.share_the_live);
                } else if (2 == flag) {
                    msg = context.getString(R.string.received_a_golden_star_by_sharing_the_live,giftItemInfo!=null?giftItemInfo.getName():"");
                }else{
                    msg=message.getRemark();
                }
                TextSpanHelper.setTwoColorText(context, tvMessage,
                        message.getTargetAccount(),
                        msg, giftTextColor, giftTextColor);
            }
            LogUtil.debug("debug_log", " --> 消息类型  iMessage.getType() = " + iMessage.getItemType());
            // The listed types hide the avatar. Every other type that reaches this point, such as
            // full-form 1 and 8, 2 and 3, shows the title field's image circle-cropped, with a
            // placeholder while it loads.
            if(iMessage.getItemType() == 100||iMessage.getItemType() == 5
                    ||iMessage.getItemType() == 14
                    ||iMessage.getItemType() == 12
                    ||iMessage.getItemType() == 13
                    ||iMessage.getItemType() == 4
                    ||iMessage.getItemType() == 9){
                iconView.setVisibility(View.GONE);
            }else{
                iconView.setVisibility(View.VISIBLE);
                // Loading through the application context means Glide does not tie this request to
                // the activity's lifecycle.
                Glide.with(context.getApplicationContext()).load(message.getTitle())
                        .placeholder(R.drawable.status_bar_small_logo).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new BitmapTransformation[]{
                                new CircleCropTransformation(context)}).into(iconView);
            }
        }
        return convertView;
    }

    /**
     * Returns the localised like text for the milestone counts 1, 100 and 500, or null for any
     * other count so that the caller uses the remark.
     */
    private String getLikeMessage(int likeNum, String targetUser) {
        String message = null;
        if (likeNum == 1) {
            message = context.getResources().getString(R.string.user_sent_like_msg_1, targetUser);
        } else if (likeNum == 100) {
            message = context.getResources().getString(R.string.user_sent_like_msg_100, targetUser);


        } else if (likeNum == 500) {
            message = context.getResources().getString(R.string.user_sent_like_msg_500, targetUser);
        }
        return message;
    }

    private GiftItemInfo findGift(String giftId){
       return giftMap.get(giftId);
    }
    /**
     * 等级资源映射
     */
    private int getLevelIcon(int level) {
        return LevelIconUtils.getLevelValue(level);
    }

    public static String extractMention(String text) {
        Pattern pattern = Pattern.compile("@[\\S\\p{InCJKUnifiedIdeographs}-]{1,26}");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }


    public static class ChatViewHolder {
        private TextView messageView;
        private ImageView avatarView;
        private GiftIconTarget giftTarget;

        /**
         * Each new holder loads the custom typeface from assets. If that fails, the stack trace is
         * printed and the default typeface stays.
         */
        public ChatViewHolder(View view) {
            messageView = (TextView) view.findViewById(R.id.message);
            avatarView = (ImageView) view.findViewById(R.id.user_avatar);
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.custom_type_face));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (typeface != null) {
                messageView.setTypeface(typeface);
            }
        }
    }

    /**
     * Receives the gift icon bitmap at iconSize by iconSize and only then writes the row: target
     * account, extra value and the gift's message text, all in likeTextColor, with the bitmap
     * inline. As an inner class it reads the adapter's context and colour.
     */
    private class GiftIconTarget extends SimpleTarget<Bitmap> {
        private TextView messageView;
        private int rankIconRes;
        private CustomMessageInfo chatInfo;
        private GiftItemInfo giftInfo;

        public GiftIconTarget(int width, int height, TextView messageView, int rankIconRes, CustomMessageInfo chatInfo,GiftItemInfo giftInfo) {
            super(width, height);
            this.messageView = messageView;
            this.rankIconRes = rankIconRes;
            this.chatInfo = chatInfo;
            this.giftInfo=giftInfo;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            TextSpanHelper.setTextWithSuffixAndIcon(context, messageView,
                    chatInfo.getTargetAccount(),
                    chatInfo.getExtraValue(),
                    giftInfo.getMessage(),
                    ChatListAdapter.this.likeTextColor,
                    ChatListAdapter.this.likeTextColor, resource);
        }
    }

    private int screenWidth;

    /**
     * True only when position and position-1 are both type 1 or 8, both are CustomMessageInfo, and
     * their sender accounts are equal; position 0 always gives false.
     */
    private boolean isSameSenderAsPrevious(int position) {
        int lastPosition = position - 1;
        if (lastPosition >= 0 && (messages.get(position).getItemType() == 1 || messages.get(position).getItemType() == 8) && (messages.get(lastPosition).getItemType() == 1 || messages.get(lastPosition).getItemType() == 8)
                && messages.get(position) instanceof CustomMessageInfo && messages.get(lastPosition) instanceof CustomMessageInfo) {
            CustomMessageInfo currentCustomMessageInfo = (CustomMessageInfo) messages.get(position);
            CustomMessageInfo lastCustomMessageInfo = (CustomMessageInfo) messages.get(lastPosition);
            return currentCustomMessageInfo.getSenderAccount().equals(lastCustomMessageInfo.getSenderAccount());
        }
        return false;
    }

    private ChatNotifier chatListener;

    public void setChatListener(ChatNotifier listener) {
        this.chatListener = listener;
    }

    /**
     * Clears whatever listener is set; the argument is not compared.
     */
    public void removeChatListener(ChatNotifier listener) {
        this.chatListener = null;
    }
    /**
     * Does nothing while no listener is set.
     */
    public void notifyListener(){
        if (chatListener != null) {
            chatListener.onNewMessage();
        }
    }
}
