/*
 * Non-cancelable discount offer dialog that counts down to a deadline and forwards buy taps.
 * setDuration2 must be called before the dialog is created, because onCreate starts the countdown
 * from durationMillis. onCreate inflates the layout, fills the four @BindView fields through
 * ButterKnife and looks up the other views itself. It then starts a one-second CountDownTimer that
 * rewrites the hour, minute and second fields, and sets the item text and price for saleType 1 or
 * 2. A buy tap dims the button, shows the progress bar and calls the given listener; dismiss stops
 * the timer.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.LogUtil;

public class DiscountDialog extends Dialog {


    private ImageView backgroundView;
    private View closeView;
    private ImageView buyButton;
    private ProgressBar progressBar;
    private CountDownTimer countDownTimer;
    /**
     * Absolute deadline as an epoch value in either seconds or milliseconds; computeDuration
     * converts it to milliseconds.
     */
    private long durationMillis;
    private long currentTime;
    private TextView discountItemText;
    private int saleType;




    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_minute)
    TextView tv_minute;
    @BindView(R.id.tv_second)
    TextView tv_second;
    @BindView(R.id.tv_coin_price)
    TextView priceTv;

    private View.OnClickListener buyListener;
    private int paddingPx;

    public DiscountDialog(Context context ,int saleType, View.OnClickListener clickListener) {
        super(context, R.style.dialog);
        this.saleType=saleType;
        this.buyListener = clickListener;
        paddingPx = DensityUtil2.dipToPx(context,4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_discount_event_4,null);
        setContentView(rootView);
        // Must run before startCountDown, which writes to priceTv through the bound field.
        ButterKnife.bind(this, rootView);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        backgroundView = (ImageView) rootView.findViewById(R.id.main_background);
        closeView = rootView.findViewById(R.id.v_close);
        buyButton = (ImageView) rootView.findViewById(R.id.click_buy);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_buy);
        discountItemText = (TextView) rootView.findViewById(R.id.tv_discount_sale_item);

        startCountDown();

        getWindow().setWindowAnimations(R.style.DiscountDialogStyle); // 添加动画

        bindClickListeners();

    }

    private void bindClickListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buyButton.animate().alpha(0.6f).setDuration(100);
                progressBar.setVisibility(View.VISIBLE);

                if(buyListener!=null) {
                    buyListener.onClick(v);
                }
            }
        });

    }



    private void startCountDown() {
        currentTime = System.currentTimeMillis();
        long start = computeDuration();

        // The countdown length is deadline minus now; a deadline already passed gives a
        // non-positive length, the timer finishes at once without a tick, and the time fields keep
        // their layout text.
        countDownTimer = new CountDownTimer(start - currentTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.debug("debug_log", "DiscountDialog --> millisUntilFinished = " + millisUntilFinished);
                updateCountdownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
        // Any saleType other than 1 or 2 leaves the item and price text as the layout defines
        // them.
        if(saleType == 1){
            discountItemText.setText(R.string.discount_sale_item_1);
            priceTv.setText("$0.99");
        }else if(saleType==2){
            discountItemText.setText(R.string.discount_sale_item_2);
            priceTv.setText("$19.99");
        }

    }

    /**
     * Values of at least 10^10 are taken as milliseconds and returned unchanged; smaller values
     * are taken as seconds and multiplied by 1000. For example, 5,000,000,000 becomes
     * 5,000,000,000,000.
     */
    private long computeDuration() {
        long milliSecondPerSecond = 1000;
        long valueThreshold = milliSecondPerSecond * 10000000;
        return durationMillis / valueThreshold > 0 ? durationMillis : durationMillis * milliSecondPerSecond ;
    }

    public void setDuration2(long millisecond) {
        durationMillis = millisecond;
    }

    private void updateCountdownText(long millisUntilFinished) {
        // Whole seconds left, truncated; a negative value is clamped to 0 so the fields never show
        // negative numbers.
        long time = millisUntilFinished/1000;
        LogUtil.debug("debug_log", "DiscountDialog --> time = " + time + "  currentTime= " + currentTime);
        if(time<0){
            time = 0;
        }

        // Hours are not wrapped at 24; for example, 90061 s shows 25 h, 1 min, 1 s.
        int hour = (int)(time / 3600 );
        int m = (int)(time / 60 % 60);
        int s = (int)(time % 60 );
        tv_hour.setText(String.valueOf(hour));
        tv_minute.setText(String.valueOf(m));
        tv_second.setText(String.valueOf(s));
    }

    /**
     * Cancels the timer on every dismiss path, including the close view; nulling it makes a second
     * dismiss skip the cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
            LogUtil.debug("debug_log", "DiscountDialog --> 定时器cancel");

        }


    }
}
