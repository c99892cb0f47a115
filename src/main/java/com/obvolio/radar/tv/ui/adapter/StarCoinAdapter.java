/*
 * Shows purchasable coin packages, one row per StoreProductBean with a two-part title, a price
 * description and a package icon. bindCoin joins title and subtitle with a space and colors only
 * the subtitle; the title text also picks the icon. Row taps report the adapter position to the
 * listener, which is the Context itself.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.StoreProductBean;

import java.util.List;

public class StarCoinAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StoreProductBean> items;
    private PositionCallback listener;

    public StarCoinAdapter(Context context, List<StoreProductBean> items) {
        this.context = context;
        // The context must implement PositionCallback, or this cast throws ClassCastException when
        // the adapter is built.
        this.listener = (PositionCallback) context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoin((StarCoinHolder) holder, position);
    }

    public StarCoinHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_star_coin_recharge, parent, false);
        StarCoinHolder holder = new StarCoinHolder(view);
        return holder;
    }

    public void bindCoin(StarCoinHolder holder, int position) {
        StoreProductBean item = items.get(position);
        String coinText = item.getTitle();
        // Example: title "500" and subtitle "Bonus" give "500 Bonus", and the span below runs from
        // index 4 to 9, coloring only "Bonus".
        String coin2 = coinText + " " + item.getSubTitle();
        SpannableStringBuilder span = new SpannableStringBuilder(coin2);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range does not
        // take on the color.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#e9ad1d")), coinText.length() + 1, coin2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.coinText.setText(span);
        holder.moneyText.setText(item.getPriceDescription());

        // The icon is chosen from the plain title, not the combined string shown in the row.
        setCoinIcon(coinText, holder);
    }

    /**
     * Compares the title exactly against six fixed package sizes; any other title, even with extra
     * spaces or characters, leaves the icon as it was.
     */
    private void setCoinIcon(String coinText, StarCoinHolder holder) {
        if (coinText.equals("250")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_250);
        } else if (coinText.equals("500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_500);
        } else if (coinText.equals("1000")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_1000);
        } else if (coinText.equals("1500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_1500);
        } else if (coinText.equals("2500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_2500);
        } else if (coinText.equals("5000")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_5000);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class StarCoinHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView coinText;
        private TextView moneyText;
        private ImageView coinIcon;

        public StarCoinHolder(View itemView) {
            super(itemView);

            coinText = (TextView) itemView.findViewById(R.id.recharge_star_coin);
            moneyText = (TextView) itemView.findViewById(R.id.recharge_money);
            coinIcon = (ImageView) itemView.findViewById(R.id.recharge_star_coin_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so the position follows the holder's current binding.
            int pos = getAdapterPosition();
            if (listener != null) {
                listener.onPositionSelected(pos);
            }
        }
    }
}
