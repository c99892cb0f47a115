/*
 * Shows gifts in a GridView using the classic convertView and tag reuse pattern. getView inflates
 * a cell and its holder only when no recycled view is offered. Otherwise it takes the holder from
 * the view's tag, then passes it to bindItem. refreshItem reuses the same bindItem to redraw a
 * single visible cell in place, without notifying the whole adapter.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    private List<GiftItemInfo> gifts;

    public GiftGridAdapter(Context context, List<GiftItemInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public List<GiftItemInfo> getGifts() {
        return gifts;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftGridViewHolder holder;
        if (convertView == null) {
            holder = new GiftGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
            holder.markIcon = (ImageView) convertView.findViewById(R.id.icon_activity_gift_mark);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.flowCoinText = (TextView) convertView.findViewById(R.id.tv_flow_coin_value);
            holder.expText = (TextView) convertView.findViewById(R.id.tv_exp_value);
            holder.doubleHitIcon = (ImageView) convertView.findViewById(R.id.iv_gift_double_hit);
            // Stores the holder on the view so that later reuse skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (GiftGridViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }

    /**
     * Redraws only the cell at the given position, and only if it is on screen. For example, if
     * the first visible position is 8 and there are 12 children, position 10 maps to child index
     * 2, while position 25 falls outside and nothing happens. This relies on the tag that getView
     * set.
     */
    public void refreshItem(int position, GridView gridView) {
        int posi = gridView.getFirstVisiblePosition();
        if(position - posi >= 0 && position - posi < gridView.getChildCount()) {
            GiftGridViewHolder holder = (GiftGridViewHolder) gridView.getChildAt(position - posi).getTag();
            bindItem(position, holder);
        }
    }

    private void bindItem(int position, GiftGridViewHolder holder) {
        GiftItemInfo gift = gifts.get(position);
        Glide.with(context).load(gift.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.icon);
        // Concatenating with an empty string turns the numeric price into text. A plain int passed
        // to setText would be taken as a resource id.
        holder.flowCoinText.setText(gift.getPrice() + "");
        holder.expText.setText("+" + gift.getExp() + " EXP");
        // Only the exact value 1 counts as chosen. Any other value clears the image, so a recycled
        // cell does not keep an old selected icon.
        if(gift.getIsChosen() == 1){
            holder.doubleHitIcon.setImageResource(R.drawable.icon_gift_selected);
        }else{
            holder.doubleHitIcon.setImageDrawable(null);
        }
        // The gift tag is treated as an image URL. Cells whose tag is null or empty hide the mark
        // icon.
        if (!TextUtils.isEmpty(gift.getGiftTag())) {
            Glide.with(context).load(gift.getGiftTag()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.markIcon);
            holder.markIcon.setVisibility(View.VISIBLE);
        } else {
            holder.markIcon.setVisibility(View.GONE);
        }
    }

    class GiftGridViewHolder {
        ImageView markIcon;
        ImageView icon;
        TextView flowCoinText;
        TextView expText;
        ImageView doubleHitIcon;
    }
}
