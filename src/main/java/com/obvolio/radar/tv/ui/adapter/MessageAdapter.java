/*
 * Turns each IMMessageWrap into a view type and a holder, then fills the holder on bind.
 * getItemViewType gives the divider type to divider wraps and to wraps without a message; every
 * other wrap gets its type from MessageTypes. onCreateViewHolder picks a holder class for that
 * type, and any type not listed, the divider included, gets the notice holder. bindMessage first
 * sets the time, avatar and failure mark shared by all holders, then the text, picture or summary
 * according to the holder's class. Holders look up their views by id, so a layout without a given
 * id leaves that field null.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DateTimeUtil;
import com.obvolio.radar.tv.util.chat.MessageSummary;
import com.obvolio.radar.tv.util.chat.MessageTypes;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The messages of a conversation: text and image bubbles (own on one side, others' on the other),
 * notices in the middle, the unread divider, and nothing for hidden messages. View types are
 * {@link MessageTypes#getMessageType(IMMessage)}, and 1000 for the divider.
 */
public class MessageAdapter extends BaseRecyclerAdapter<IMMessageWrap, MessageAdapter.BaseMessageHolder> {

    /**
     * The base adapter supplies the context, layoutInflater and click listeners used below.
     */
    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        IMMessageWrap wrap = getItem(position);
        // A wrap with no message is also treated as a divider, so MessageTypes is never passed
        // null.
        if (wrap.wrapType == IMMessageWrap.UNREAD_MESSAGE_DIVIDE_LINE_TYPE || wrap.imMessage == null) {
            return IMMessageWrap.UNREAD_MESSAGE_DIVIDE_LINE_TYPE;
        }
        return MessageTypes.getMessageType(wrap.imMessage);
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 get the own and others' text layouts, 3 and 4 the own and others' image
        // layouts. Types 10, 11, 13 and 14 share the attachment notice holder. Type 0 gets the
        // hidden layout with only the base views.
        switch (viewType) {
            case 1:
                return new SelfTextHolder(layoutInflater, parent, itemClickListener, itemLongClickListener);
            case 2:
                return new OtherTextHolder(layoutInflater, parent, itemClickListener, itemLongClickListener);
            case 3:
                return new SelfImageHolder(layoutInflater, parent, itemClickListener, itemLongClickListener);
            case 4:
                return new OtherImageHolder(layoutInflater, parent, itemClickListener, itemLongClickListener);
            case 10:
            case 11:
            case 13:
            case 14:
                return new AttachmentNotifyHolder(layoutInflater, parent, itemClickListener, itemLongClickListener);
            case 0:
                return new BaseMessageHolder(layoutInflater.inflate(R.layout.item_message_hidden, parent, false),
                        itemClickListener, itemLongClickListener);
            default:
                // Every other type ends up here, including the divider's 1000. bindMessage fills
                // that divider row with the unread text.
                return new SessionNotifyHolder(layoutInflater, parent, itemClickListener, itemLongClickListener);
        }
    }

    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        // All binding happens in bindMessage, which is public so it can also be called with a
        // holder directly.
        bindMessage(holder, position);
    }

    public void bindMessage(BaseMessageHolder holder, int position) {
        IMMessageWrap wrap = getItem(position);
        IMMessage message = wrap.imMessage;
        // The same test as in getItemViewType, so the holder here is the notice holder created for
        // the divider type.
        if (message == null || wrap.wrapType == IMMessageWrap.UNREAD_MESSAGE_DIVIDE_LINE_TYPE) {
            if (holder instanceof SessionNotifyHolder) {
                ((SessionNotifyHolder) holder).messageView.setText(R.string.unread_messages_below);
            }
            // Holders are recycled, so a row later bound to a message has its time made visible
            // again below.
            holder.sendTimeView.setVisibility(View.GONE);
            return;
        }
        holder.sendTimeView.setVisibility(View.VISIBLE);
        holder.sendTimeView.setText(DateTimeUtil.formatTimestamp(message.getTime()));
        // Only layouts with an iv_avatar view fill this field. Rows without one skip the cache
        // lookup.
        if (holder.avatarView != null) {
            String avatar = UserInfoCache.getInstance().getAvatarUrl(message.getFromAccount());
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(context).load(avatar).into(holder.avatarView);
            } else {
                // Clearing first cancels a pending load on a recycled row, so it cannot replace
                // the default picture.
                Glide.clear(holder.avatarView);
                holder.avatarView.setImageResource(R.drawable.message_user_avatar_default);
            }
        }
        if (holder.failView != null) {
            // Only failed messages show the mark. Visibility is set both ways because holders are
            // reused.
            holder.failView.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        }
        if (holder instanceof TextHolder) {
            ((TextHolder) holder).messageView.setText(message.getContent());
        } else if (holder instanceof ImageHolder) {
            ImageAttachment image = (ImageAttachment) message.getAttachment();
            // A local path is preferred over the remote URL, so a picture that still has a path on
            // the device loads from that path.
            String url = image.getPath() != null ? image.getPath() : image.getUrl();
            Glide.with(context).load(url).into(((ImageHolder) holder).imageView);
        } else if (holder instanceof SessionNotifyHolder) {
            ((SessionNotifyHolder) holder).messageView.setText(MessageSummary.getMessageSummary(message));
        } else if (holder instanceof AttachmentNotifyHolder) {
            ((AttachmentNotifyHolder) holder).messageView.setText(MessageSummary.getMessageSummary(message));
        }
    }

    /**
     * The views every holder shares. Each one is null if the inflated layout has no such id.
     */
    public static class BaseMessageHolder extends BaseViewHolder {
        public TextView sendTimeView;
        public ImageView avatarView;
        public View failView;

        public BaseMessageHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_send_time);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            failView = itemView.findViewById(R.id.iv_fail);
        }
    }

    /**
     * Shared by the own and others' text layouts, both of which have a tv_message view.
     */
    public static class TextHolder extends BaseMessageHolder {
        public TextView messageView;

        public TextHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    /** A text the current user sent. */
    public static class SelfTextHolder extends TextHolder {
        public SelfTextHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener,
                              OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_message_text_self, parent, false), itemClickListener, itemLongClickListener);
        }
    }

    /** A text from someone else (also the rows of the system-message lists). */
    public static class OtherTextHolder extends TextHolder {
        public OtherTextHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener,
                               OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_message_text, parent, false), itemClickListener, itemLongClickListener);
        }
    }

    /**
     * Shared by both image layouts, which need an iv_image view for the picture load.
     */
    public static class ImageHolder extends BaseMessageHolder {
        public ImageView imageView;

        public ImageHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    public static class SelfImageHolder extends ImageHolder {
        public SelfImageHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener,
                               OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_message_image_self, parent, false), itemClickListener, itemLongClickListener);
        }
    }

    public static class OtherImageHolder extends ImageHolder {
        public OtherImageHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener,
                                OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_message_image, parent, false), itemClickListener, itemLongClickListener);
        }
    }

    /** A notice in the middle: team changes, local hints, revoke hints, the unread divider. */
    public static class SessionNotifyHolder extends BaseMessageHolder {
        public TextView messageView;

        public SessionNotifyHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener,
                                   OnItemLongClickListener itemLongClickListener) {
            // Uses the same layout as AttachmentNotifyHolder. The two classes differ only in type,
            // which bindMessage tests with instanceof.
            super(inflater.inflate(R.layout.item_message_notify, parent, false), itemClickListener, itemLongClickListener);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    /** A shared live stream or a group invitation. */
    public static class AttachmentNotifyHolder extends BaseMessageHolder {
        public TextView messageView;

        public AttachmentNotifyHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener,
                                      OnItemLongClickListener itemLongClickListener) {
            // Filled with the message summary in bindMessage, the same way as a session notice.
            super(inflater.inflate(R.layout.item_message_notify, parent, false), itemClickListener, itemLongClickListener);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }
}
