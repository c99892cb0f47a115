/*
 * Shows a Halloween gift: a bag picture chosen by gift type, plus a candy picture and a "+count"
 * label read from the message's extra data. It then slides the gift row up into place and, after a
 * pause, hides itself. Views are injected by ButterKnife at inflation, and setGift must be called
 * before start for the pictures to change. Registered listeners hear onAnimationStart when the
 * slide begins, and onAnimationEnd either when the view hides or when setup throws.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.zodiac.LayoutUtils;

import java.util.HashSet;
import java.util.Set;

public class Halloween2017 extends FrameLayout implements AnimationElement {

    @BindView(R.id.gift)
    ImageView gift;
    @BindView(R.id.gift_bag)
    ImageView giftBag;
    @BindView(R.id.gift_ll)
    LinearLayout giftLL;
    @BindView(R.id.tv_gift_count)
    TextView tvGiftCount;
    @BindView(R.id.gift_bag_pre)
    ImageView giftBag1;
    private CustomMessageInfo giftData;
    private String giftType;
    /**
     * A set, so the same listener added twice is notified once.
     */
    private Set<AnimationListener> listeners = new HashSet<>();

    public Halloween2017(Context context) {
        super(context);
        initView();
    }

    public Halloween2017(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Halloween2017(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.dynamic_gif_halloween2017, this);
        ButterKnife.bind(this, this);
    }

    public void setGift(CustomMessageInfo giftData, String giftType) {
        this.giftData = giftData;
        this.giftType = giftType;
    }


    @Override
    public void addInterpolator(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        try {
            // Without both values the layout's default pictures and label are kept, but the
            // animation still runs.
            if (giftData != null && giftType != null) {
                // An unrecognized type or variety leaves that picture as it was.
                if (TextUtils.equals("halloween_b1", giftType)) {
                    giftBag.setImageResource(R.drawable.loot_bag_blue);
                    giftBag1.setImageResource(R.drawable.loot_bag_blue1);
                } else if (TextUtils.equals("halloween_b2", giftType)) {
                    giftBag.setImageResource(R.drawable.loot_bag_green);
                    giftBag1.setImageResource(R.drawable.loot_bag_green1);
                } else if (TextUtils.equals("halloween_b3", giftType)) {
                    giftBag.setImageResource(R.drawable.loot_bag_purple);
                    giftBag1.setImageResource(R.drawable.loot_bag_purple1);
                }
                Extra.DataBean data = giftData.getExtra().getData();
                String variety = data.variety;
                if (TextUtils.equals("CANDY-A", variety)) {
                    gift.setImageResource(R.drawable.candy_pop);
                } else if (TextUtils.equals("CANDY-B", variety)) {
                    gift.setImageResource(R.drawable.candy_tods);
                } else if (TextUtils.equals("CANDY-C", variety)) {
                    gift.setImageResource(R.drawable.candy_hearties);
                } else if (TextUtils.equals("CANDY-D", variety)) {
                    gift.setImageResource(R.drawable.candy_livebars);
                } else if (TextUtils.equals("CANDY-E", variety)) {
                    gift.setImageResource(R.drawable.candy_camper);
                } else if (TextUtils.equals("PUMPKIN", variety)) {
                    gift.setImageResource(R.drawable.candy_pumpkin);
                }
                tvGiftCount.setText("+" + data.number);
            }
            setVisibility(VISIBLE);
            // The slide distance uses gift.getHeight(), which is 0 before layout, so the animation
            // is deferred until the view has been measured.
            if (ViewCompat.isLaidOut(this)) {
                animateGift();
            } else {
                LayoutUtils.runOnLayout(this, new LayoutUtils.OnLayoutListener() {
                    @Override
                    public void onLayout(View view) {
                        animateGift();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure during setup, such as missing extra data, hides the view and still ends
            // every listener, so callers waiting on onAnimationEnd are not left waiting.
            setVisibility(INVISIBLE);
            if (listeners != null && !listeners.isEmpty()) {
                for (AnimationListener listener : listeners) {
                    listener.onAnimationEnd();
                }
            }
        }

    }

    private void animateGift() {
        // The row starts 50 px further down than the gift image's own height and rises to its
        // resting position over 800 ms.
        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(giftLL, "translationY", gift.getHeight() + 50, 0f);
        upAnimator.setDuration(800);
        upAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Holds the final frame for 1000 ms before hiding and reporting the end, so
                // listeners hear the end about 1.8 s after the start.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(INVISIBLE);
                        if (listeners != null && !listeners.isEmpty()) {
                            for (AnimationListener listener : listeners) {
                                listener.onAnimationEnd();
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listeners != null && !listeners.isEmpty()) {
                    for (AnimationListener listener : listeners) {
                        listener.onAnimationStart();
                    }
                }
            }
        });
        upAnimator.start();
    }
}
