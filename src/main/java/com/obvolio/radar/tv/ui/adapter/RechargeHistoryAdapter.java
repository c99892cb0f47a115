/*
 * Lists recharge records from RechargeHistoryBean items. Each row shows the product id followed by
 * the product title in gold, the formatted creation time, and a status label. setRecharges only
 * replaces the list reference, so the caller has to trigger the RecyclerView refresh itself.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.RechargeHistoryViewHolder> {
    private Context context;
    /**
     * The pattern gives the full month name, a two-digit day, a four-digit year and 12-hour time
     * with an AM/PM marker, all in the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
    private List<RechargeHistoryBean> rechargeList;

    public RechargeHistoryAdapter(Context context, List<RechargeHistoryBean> rechargeList) {
        // Only the application context is kept, so the adapter holds no reference to the Activity
        // that created it.
        this.context = context.getApplicationContext();
        this.rechargeList = rechargeList;
    }

    public void setRecharges(List<RechargeHistoryBean> rechargeList) {
        this.rechargeList = rechargeList;
    }

    @Override
    public RechargeHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, parent, false);
        return new RechargeHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RechargeHistoryViewHolder holder, int position) {
        RechargeHistoryBean recordBean = rechargeList.get(position);
        String starCoin = recordBean.getProductId();
        String coinPrice = recordBean.getProductTitle();

        SpannableStringBuilder rechargeInfoSpan = new SpannableStringBuilder();
        rechargeInfoSpan.append(coinPrice);
        // The gold span covers the whole product title and nothing else.
        rechargeInfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#e9ad1d")),
                0, coinPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is cleared first because the appends below would otherwise add to a recycled
        // row's previous text.
        holder.starCoinView.setText("");
        holder.starCoinView.append(starCoin + " ");
        holder.starCoinView.append(rechargeInfoSpan);
        LogUtil.debug("debug_log", "RechargeHistoryAdapter--> text=" + holder.starCoinView.getText().toString());

        //创建一个Timestamp
        Timestamp dateTime = new Timestamp(recordBean.getCreateTime() * 1000L);
        // createTime is in seconds. The long literal makes the multiplication to milliseconds
        // 64-bit, so large second values don't overflow int.
        holder.dateView.setText(dateFormat.format(dateTime));

        int state = recordBean.getStatus();
        // Status 2 shows green "complete", 1 shows gray "incomplete", and any other value shows
        // empty text.
        if (state == 2) {
            holder.statusView.setText(context.getString(R.string.recharge_complete));
            holder.statusView.setTextColor(Color.parseColor("#51D454"));
        } else if (state == 1) {
            holder.statusView.setText(context.getString(R.string.recharge_incomplete));
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_gray_939393));
        } else {
            holder.statusView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return rechargeList != null ? rechargeList.size() : 0;
    }

    class RechargeHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView starCoinView;
        private TextView dateView;
        private TextView statusView;

        public RechargeHistoryViewHolder(View itemView) {
            super(itemView);
            starCoinView = (TextView) itemView.findViewById(R.id.recharge_star_coin);
            dateView = (TextView) itemView.findViewById(R.id.recharge_date);
            statusView = (TextView) itemView.findViewById(R.id.recharge_status);
        }
    }
}
