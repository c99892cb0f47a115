/*
 * Lists message conversations; each row shows a title and icon chosen by the message's type key,
 * the content, a send time and an unread dot. onCreateViewHolder and onBindViewHolder only cast
 * and delegate to createHolder and bindHolder. Items come from BaseRecyclerAdapter's getItem, and
 * the inflater and click listeners held by the base class are passed into every
 * ConversationViewHolder. The static maps cover the type keys "1", "2" and "3".
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ColorUtil;
import com.obvolio.radar.tv.util.DateTimeUtil;

import java.util.HashMap;

public class ConversationAdapter extends BaseRecyclerAdapter {

    /**
     * Shared by all instances and sized for the three fixed type keys.
     */
    public static HashMap<String,Integer>iconResources=new HashMap<>(3);
    public static HashMap<String,String> titles=new HashMap<>(3);
    static {
        iconResources.put("1",R.drawable.icon_co_ls);
        iconResources.put("2",R.drawable.icon_co_account);
        iconResources.put("3",R.drawable.icon_withdrawal);

        titles.put("1","System Message");
        titles.put("2","My Account");
        titles.put("3","Activity");
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ConversationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ConversationAdapter(Context context) {
        super(context);
    }

    public ConversationViewHolder createHolder(ViewGroup parent, int viewType) {
        View view=layoutInflater.inflate(R.layout.item_conversation,parent,false);
        return  new ConversationViewHolder(view,itemClickListener,itemLongClickListener);
    }

    public void bindHolder(ConversationViewHolder holder, int position) {
        Message message=(Message) getItem(position);
        // A type outside the maps gives a null title. For the icon it gives a null Integer, whose
        // unboxing to int throws NullPointerException.
        holder.nameView.setText(titles.get(message.getType()));
        holder.messageView.setText(message.getContent());
        holder.iconView.setImageResource(iconResources.get(message.getType()));
        // send_time is a decimal string in seconds, converted to milliseconds before formatting;
        // for example, "90" becomes 90000 ms. A non-numeric value throws NumberFormatException.
        holder.timeView.setText(DateTimeUtil.formatTimestamp(Long.parseLong(message.getSend_time()) * 1000));

        // A read_time of exactly "0" marks the message unread; any other value, null included,
        // hides the dot.
        if ("0".equals(message.getRead_time())) {
            holder.unreadHintView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadHintView.setVisibility(View.GONE);
        }
    }

    public static class ConversationViewHolder extends BaseViewHolder{
        TextView nameView;
        TextView messageView;
        TextView timeView;
        ImageView iconView;
        View unreadHintView;

        public ConversationViewHolder(View itemView, OnItemClickListener itemClickListener,OnItemLongClickListener itemLongClickListener) {
            super(itemView,itemClickListener,itemLongClickListener);
            nameView=(TextView)itemView.findViewById(R.id.tv_name);
            messageView=(TextView)itemView.findViewById(R.id.tv_message);
            timeView=(TextView)itemView.findViewById(R.id.tv_time);
            iconView=(ImageView)itemView.findViewById(R.id.iv_icon);
            unreadHintView=itemView.findViewById(R.id.view_unread_hint);
            // The dot's background is chosen once per holder, not on each bind.
            unreadHintView.setBackgroundResource(ColorUtil.getMessageHintIcon());
        }
    }
}
