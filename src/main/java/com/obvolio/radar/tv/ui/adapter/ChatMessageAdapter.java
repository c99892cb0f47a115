/*
 * Renders a chat list of Message items as two row kinds: a message with a non-empty image is type
 * 4 and uses the image layout, and every other message is type 2 and uses the text layout.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder works out the same type again to decide how to fill that holder. Every row gets
 * an avatar chosen by message type and a formatted send time. Image rows are sized by setImageSize
 * before Glide loads them through one shared bubble mask.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.ui.image.MaskTransformation;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DateTimeUtil;
import com.obvolio.radar.tv.util.ScreenUtils;

@SuppressWarnings("unchecked")
public class ChatMessageAdapter extends BaseRecyclerAdapter {

    /**
     * Built once in the constructor from the message_other_bg drawable and reused for every image
     * load, so all image rows are clipped to the same bubble shape.
     */
    private MaskTransformation bubbleBackground;

    public ChatMessageAdapter(Context context) {
        super(context);
        bubbleBackground = new MaskTransformation(context, R.drawable.message_other_bg);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the image field decides the type, so a message that has both text and an image is
        // shown as an image row.
        Message message = (Message) getItem(position);
        // 4: image message, 2: text message
        if (!TextUtils.isEmpty(message.getImage())) {
            return 4;
        }
        return 2;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder holder;
        if (viewType == 2) {
            View convertView = layoutInflater.inflate(R.layout.item_chat_other_send_message_text, parent, false);
            holder = new TextMessageViewHolder(convertView, itemClickListener, itemLongClickListener);
        } else if (viewType == 4) {
            View convertView = layoutInflater.inflate(R.layout.item_chat_other_send_message_image, parent, false);
            holder = new ImageMessageViewHolder(convertView, itemClickListener, itemLongClickListener);
        } else {
            // getItemViewType returns only 2 or 4, so this branch is a fallback that still yields
            // a text holder.
            View convertView = layoutInflater.inflate(R.layout.item_chat_other_send_message_text, parent, false);
            holder = new TextMessageViewHolder(convertView, itemClickListener, itemLongClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        // The type is worked out again from the item at this position. RecyclerView passes in a
        // holder created for that same type, which keeps the casts below valid.
        int itemViewType = getItemViewType(position);
        Message message = (Message) getItem(position);
        // The avatar is not per user. It is whatever resource ConversationAdapter.iconResources
        // maps this message's type to.
        Glide.with(context)
                .load(ConversationAdapter.iconResources.get(message.getType()))
                .into(messageViewHolder.avatarView);

        if (itemViewType == 2) {
            TextMessageViewHolder textMessageViewHolder = (TextMessageViewHolder) messageViewHolder;
            textMessageViewHolder.textView.setText(message.getContentSpannable());
        } else if (itemViewType == 4) {
            ImageMessageViewHolder imageMessageViewHolder = (ImageMessageViewHolder) messageViewHolder;
            ViewGroup.LayoutParams params = imageMessageViewHolder.imageView.getLayoutParams();
            // setImageSize overwrites both params from the image's own dimensions, and the two
            // fallbacks below act only on a result of zero or less. Example: for a 0 by 0 image
            // the height is a float NaN cast to int, which gives 0, so it falls back to half the
            // screen width.
            setImageSize(message.getImg_width(), message.getImg_height(), params);
            params.width = params.width > 0 ? params.width : (int)(ScreenUtils.getScreenWidth(context)/2.0f);
            params.height = params.height > 0 ? params.height : (int)(ScreenUtils.getScreenWidth(context)/2.0f);
            imageMessageViewHolder.imageView.setLayoutParams(params);
            // override makes Glide decode the bitmap at the row's computed size, and
            // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
            Glide.with(context)
                    .load(message.getImage())
                    .bitmapTransform(bubbleBackground)
                    .override(params.width, params.height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageMessageViewHolder.imageView);
        }
        messageViewHolder.sendTimeView.setVisibility(View.VISIBLE);
        // send_time is parsed as a whole number and multiplied by 1000, treating it as seconds,
        // before formatting. A null or non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String message_time = DateTimeUtil.formatTimestamp(Long.parseLong(message.getSend_time()) * 1000);
        messageViewHolder.sendTimeView.setText(message_time);
    }

    /**
     * Computes a display width from the screen width and a height that keeps the image's aspect
     * ratio. Images wider than tall get half the screen width; all others, square ones included,
     * get a third. Example on a 1080-pixel screen: 800x600 gives 540x405, and 600x800 gives
     * 360x480.
     */
    public static void setImageSize(int img_width, int img_height, ViewGroup.LayoutParams params) {
        if (img_width > img_height) { //landscape image
            params.width = (int) (ScreenUtils.getScreenWidth(App.getAppContext()) / 2.0f);
            params.height = (int) ((1.0f * params.width) / img_width * img_height);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(App.getAppContext())/3.0f);
            params.height = (int)((1.0f * params.width)/img_width*img_height);
        }
    }

    /**
     * Base holder for both row kinds, holding the avatar and send-time views shared by the two
     * layouts.
     */
    public static class MessageViewHolder extends BaseViewHolder {
        ImageView avatarView;
        TextView sendTimeView;

        public MessageViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_send_time);
        }
    }

    public static class TextMessageViewHolder extends MessageViewHolder {
        TextView textView;

        public TextMessageViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    /**
     * Holds the image view whose layout params onBindViewHolder resizes on each bind.
     */
    public static class ImageMessageViewHolder extends MessageViewHolder {
        ImageView imageView;

        public ImageMessageViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
