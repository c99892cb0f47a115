/*
 * Shows the gifts sent in a room as a RecyclerView list. Each row has the sender's level icon,
 * name, gift message, gift image and combo count. createItemViewHolder wires a click on the row's
 * mini card to an optional listener, and bindViewHolder fills the row from a GiftSendBean. The
 * listener reuses InterestAdapter's InterestItemClickListener interface, so its callback gets the
 * clicked view and the adapter position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.util.CountFormatter;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RoomGiftListResponse.GiftSendBean> gifts;
    private InterestAdapter.InterestItemClickListener listener;

    public GiftListAdapter(Context context, List<RoomGiftListResponse.GiftSendBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GiftListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public GiftListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_gift_list, parent, false);
        final GiftListViewHolder holder = new GiftListViewHolder(v);
        // Only the mini card area reacts to clicks, not the whole row. The position is read at
        // click time, so it follows holder reuse.
        holder.miniCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    public void bindViewHolder(GiftListViewHolder holder, int position) {
        RoomGiftListResponse.GiftSendBean gift = gifts.get(position);
        holder.userName.setText(gift.getUserName());
        holder.giftText.setText(gift.getGiftMsg());
        // For example, a combo of 5 gives "X 5". The span is applied from 0 to its full length of
        // 3, so the whole text is covered.
        String originalCombo = "X " + gift.getCombo();
        SpannableString highlightedCombo = CountFormatter.applyBlurSpan(originalCombo, 0, originalCombo.length());
        holder.giftNumber.setText(highlightedCombo);
        Glide.with(context).load(gift.getGiftImg()).into(holder.giftImage);
        // The rank image is chosen from the user's level by StreamerImages and set directly into
        // levelIcon.
        StreamerImages.setRankImage(this.context, gift.getUserLevel(), holder.levelIcon);
    }

    @Override
    public int getItemCount() {
        return gifts != null ? gifts.size() : 0;
    }

    public void setOnGiftClickListener(final InterestAdapter.InterestItemClickListener listener) {
        this.listener = listener;
    }

    public static class GiftListViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelIcon;
        private TextView userName;
        private TextView giftText;
        private ImageView giftImage;
        private TextView giftNumber;
        private View miniCard;
        public GiftListViewHolder(View view) {
            super(view);
            levelIcon = view.findViewById(R.id.item_gift_list_consume_level);
            userName = view.findViewById(R.id.item_gift_list_user_name);
            giftText = view.findViewById(R.id.item_gift_lift_gift_text);
            giftImage = view.findViewById(R.id.item_gift_list_gift_image);
            giftNumber = view.findViewById(R.id.item_gift_list_gift_number);
            miniCard = view.findViewById(R.id.gift_list_mini_card);
            // Set once per holder in the constructor, because the typeface does not change between
            // rows.
            giftNumber.setTypeface(Typeface.DEFAULT);
        }
    }
}
