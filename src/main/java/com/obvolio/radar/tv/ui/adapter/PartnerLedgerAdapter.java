/*
 * Shows a partner's ledger as a header followed by dated transaction rows. Position 0 is always
 * the header, bound from the two totals passed to setHeaderValues. Every other position binds the
 * list entry at the same index, so list index 0 sits under the header and rows begin at index 1. A
 * row on the same day as the row above hides its date heading, and the last row gets extra bottom
 * space.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.TimeUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 合作伙伴账单界面适配器
 */

public class PartnerLedgerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PartnerLedgerBean.PartnerLedgerInfo> items;
    private Context context;
    /**
     * Twelve-hour time with an AM/PM marker in the default locale, e.g. 14:05 prints as "02:05 PM"
     * in an English locale; one instance is reused for every row.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    /**
     * Both totals stay 0 until setHeaderValues is called.
     */
    private int starBucksValue;
    private int starCoinsValue;

    public void setHeaderValues(int starBucksValue, int starCoinsValue) {
        this.starBucksValue = starBucksValue;
        this.starCoinsValue = starCoinsValue;
        // notifyDataSetChanged rebinds every position, not just the header, so the new totals
        // appear at once.
        notifyDataSetChanged();
    }

    public PartnerLedgerAdapter(Context context, List<PartnerLedgerBean.PartnerLedgerInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so the header layout is inflated for that
        // position alone.
        return viewType == 0 ? new LedgerHeaderViewHolder(LayoutInflater.from(context).inflate(R
                .layout.partner_ledger_recycler_head, parent, false))
                : new LedgerItemViewHolder(LayoutInflater.from(context).inflate(R.layout
                .item_partner_ledger, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding switches on position rather than view type; the two agree because
        // getItemViewType returns 0 only for position 0.
        if (position == 0) {
            LedgerHeaderViewHolder headerHolder = (LedgerHeaderViewHolder) holder;
            headerHolder.starBucksText.setText(CoinFormatter.format(starBucksValue));
            headerHolder.starCoinsText.setText(CoinFormatter.format(starCoinsValue));

        } else {
            PartnerLedgerBean.PartnerLedgerInfo item = items.get(position);
            LedgerItemViewHolder itemHolder = (LedgerItemViewHolder) holder;
            // Date, shadow, line and arc are reset first because a recycled row keeps the
            // visibility and background from its last use.
            itemHolder.dateText.setVisibility(View.VISIBLE);
            // Entry times are in seconds; the 1000L factor makes the product a long, since
            // 1,500,000,000 seconds times 1000 would overflow an int.
            itemHolder.dateText.setText(TimeUtil.formatRelativeDate(itemHolder.dateText.getContext(), item.getTime
                    () * 1000L));
            itemHolder.dateShadow.setBackgroundResource(R.drawable.gradient_my_ledger_shadow);
            itemHolder.intervalLine.setVisibility(View.VISIBLE);
            itemHolder.arcInterval.setVisibility(View.GONE);
            // Position 1 is the first row and always shows its date; from position 2 on, each row
            // is compared with the one above. On the same day the heading, line and arc are hidden
            // and the shadow turns plain white. Otherwise all three show, including the arc that
            // the first row keeps hidden.
            if (position >= 2) {
                if (TimeUtil.isSameDay(new Timestamp(items.get(position - 1).getTime() * 1000L), new
                        Timestamp(items.get(position).getTime() * 1000L))) {
                    itemHolder.dateText.setVisibility(View.GONE);
                    itemHolder.intervalLine.setVisibility(View.GONE);
                    itemHolder.arcInterval.setVisibility(View.GONE);
                    itemHolder.dateShadow.setBackgroundResource(android.R.color.white);
                } else {
                    itemHolder.dateText.setVisibility(View.VISIBLE);
                    itemHolder.intervalLine.setVisibility(View.VISIBLE);
                    itemHolder.arcInterval.setVisibility(View.VISIBLE);
                    itemHolder.dateShadow.setBackgroundResource(R.drawable.gradient_my_ledger_shadow);
                }
            }

            // Type 1 is an exchange to star coins; every other type value is shown as an exchange
            // to star bucks with the trophy icon.
            if (item.getType() == 1) {
                itemHolder.typeText.setText(context.getString(R.string.partner_ledger_exchanged_to_star_coins));
                itemHolder.typeIcon.setImageResource(R.drawable.icon_partner_ledger_star_coin);
            } else {
                itemHolder.typeText.setText(context.getString(R.string.partner_ledger_exchanged_to_star_bucks));
                itemHolder.typeIcon.setImageResource(R.drawable.icon_exchange_trophy);
            }

            itemHolder.valueText.setText(CoinFormatter.format(item.getCoins()));

            itemHolder.timeText.setText(timeFormat.format(item.getTime() * 1000L));

            if (position == items.size() - 1) { // 最后一个item
                // Setting the margin in both branches matters because a recycled last row would
                // otherwise keep its 40dp bottom margin; the cast requires the row layout's parent
                // to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        itemHolder.itemLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(itemHolder.itemLayout.getContext(),
                        40.0F));
                itemHolder.itemLayout.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        itemHolder.itemLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                itemHolder.itemLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no positions, not even the header.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Caches each row's views; itemLayout is the RelativeLayout whose bottom margin
     * onBindViewHolder adjusts.
     */
    class LedgerItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView dateText;
        private View dateShadow;
        private TextView timeText;
        private ImageView typeIcon;
        private TextView typeText;
        private TextView valueText;
        private View intervalLine;
        private View arcInterval;

        public LedgerItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.partner_ledger_item);
            dateText = (TextView) itemView.findViewById(R.id.partner_ledger_date);
            dateShadow = itemView.findViewById(R.id.partner_date_shadow_internal);
            timeText = (TextView) itemView.findViewById(R.id.partner_ledger_time);
            typeIcon = (ImageView) itemView.findViewById(R.id.partner_ledger_icon_type);
            typeText = (TextView) itemView.findViewById(R.id.partner_ledger_type);
            valueText = (TextView) itemView.findViewById(R.id.partner_ledger_value);
            intervalLine = itemView.findViewById(R.id.partner_ledger_item_interval);
            arcInterval = itemView.findViewById(R.id.partner_ledger_item_arc_interval);
        }

    }

    class LedgerHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView starBucksText;
        private TextView starCoinsText;

        public LedgerHeaderViewHolder(View itemView) {
            super(itemView);
            starBucksText = (TextView) itemView.findViewById(R.id
                    .partner_header_star_bucks_value);
            starCoinsText = (TextView) itemView.findViewById(R.id
                    .partner_header_star_coins_value);
        }

    }

}
