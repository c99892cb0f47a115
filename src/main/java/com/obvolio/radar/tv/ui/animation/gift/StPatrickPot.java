/*
 * Plays a one-shot gift animation: the two pot images swing together, the rainbow layout slides
 * down from above into place, a hint showing the coin count slides up when the gift's link data
 * carries a non-zero coin count, and then the view hides itself. A caller sets the gift, registers
 * listeners and calls start(). start waits for the first layout pass, because the slide distance
 * uses a measured height. playAnimation then builds one sequential AnimatorSet and forwards its
 * start and end to every registered listener. hasBonus both picks the branch and stores coinCount,
 * which getBonusText reads afterwards.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.ExitAnimation;
import com.obvolio.radar.tv.ui.animation.interpolator.SineInterpolator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class StPatrickPot extends FrameLayout implements ExitAnimation {

    /**
     * Must be set through setGiftAppearance before start(), since hasBonus reads its link URL
     * while the animation is being built.
     */
    private CustomMessageInfo gift;
    /**
     * Written by hasBonus and read by getBonusText, so it only holds this gift's count right after
     * hasBonus returns true.
     */
    private int coinCount;

    private Point screenSize;
    /**
     * A HashSet, so a listener added twice is notified once, and notification order is not fixed.
     */
    private Set<AnimationListener> listeners;//监听集合

    private long bonusDuration;//摇动周期
    private long rainbowDuration;
    private float bonusOffset;
    private long bonusSlideDuration;
    private long hideDelay;
    /**
     * The no-bonus path pads with bonusSlideDuration + finishDelay, so both paths last 300 + 500 +
     * 450 + 1250 = 2500 ms.
     */
    private long finishDelay;

    @BindView(R.id.bonus_layout)
    LinearLayout mBonusLayout;
    @BindView(R.id.bonus_hint)
    TextView mBonusHint;
    @BindView(R.id.rainbow_layout)
    ViewGroup mRainbow;
    @BindView(R.id.pot_front)
    ImageView mFrontPot;
    @BindView(R.id.pot_back)
    ImageView mBackPot;

    public StPatrickPot(Context context) {
        this(context, null);
    }

    public StPatrickPot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StPatrickPot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        screenSize = new Point();
        listeners = new HashSet<>();
        inflate(context, R.layout.widget_st_patrick_pot, this);
        ButterKnife.bind(this);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);

        bonusDuration = 300;
        rainbowDuration = 500;
        // 70 dp converted to pixels for the hint's upward slide; at a density of 2.0 this is 140
        // px.
        bonusOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics());
        bonusSlideDuration = 450;
        hideDelay = 2000;
        finishDelay = 1250;
    }

    public void setGiftAppearance(CustomMessageInfo gift) {
        this.gift = gift;
    }

    /**
     * If the view is not laid out yet, a global layout listener plays the animation on the first
     * callback. It removes itself first, so later layout passes don't replay it.
     */
    private void startWhenLaidOut() {
        if (ViewCompat.isLaidOut(this)) {
            playAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener only exists from API 16, so older
                            // devices use the deprecated name.
                            if (Build.VERSION.SDK_INT < 16) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            playAnimation();
                        }
                    });
        }
    }

    private void playAnimation() {
        final AnimatorSet rootSet = new AnimatorSet();
        // Before measurement the height is 0, so half the screen height is used instead. For
        // example, a 400 px rainbow starts at -400, and an unmeasured one on a 1920 px tall screen
        // starts at -960.
        int potOffset = mRainbow.getHeight() != 0 ? -mRainbow.getHeight() : -screenSize.y / 2;
        mRainbow.setTranslationY(potOffset);
        // Reset so a repeated run starts the hint from its resting place rather than where the
        // last run left it.
        mBonusLayout.setTranslationY(0);
        setVisibility(View.VISIBLE);
        ObjectAnimator frontRotAnim = ObjectAnimator.ofFloat(mFrontPot, "rotation", 0f, 10f).setDuration(bonusDuration);
        ObjectAnimator backRotAnim = ObjectAnimator.ofFloat(mBackPot, "rotation", 0f, 10f).setDuration(bonusDuration);
        AnimatorSet potRotSet = new AnimatorSet();
        potRotSet.playTogether(frontRotAnim, backRotAnim);
        potRotSet.setInterpolator(new SineInterpolator(1.25f, (float) (3 * Math.PI) / 2));
        ObjectAnimator potSlideAnim = ObjectAnimator.ofFloat(mRainbow, "translationY", potOffset, 0f).setDuration(rainbowDuration);
        potSlideAnim.setInterpolator(new LinearInterpolator());
        if (hasBonus()) {
            mBonusHint.setText(getBonusText());
            ObjectAnimator hintAnim = ObjectAnimator
                    .ofFloat(mBonusLayout, "translationY", 0f, -bonusOffset)
                    .setDuration(bonusSlideDuration);
            hintAnim.setInterpolator(new LinearInterpolator());
            // The trailing ValueAnimator animates nothing; it only holds the final frame for
            // finishDelay before the end callback hides the view.
            rootSet.playSequentially(potRotSet, potSlideAnim, hintAnim,
                    ValueAnimator.ofInt(0, 1).setDuration(finishDelay));
        } else {
            rootSet.playSequentially(potRotSet, potSlideAnim,
                    ValueAnimator.ofInt(0, 1).setDuration(bonusSlideDuration + finishDelay));
        }
        rootSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden before listeners are told, so they react to a view that is already gone.
                setVisibility(View.GONE);
                for (AnimationListener listener : listeners) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (AnimationListener listener : listeners) {
                    listener.onAnimationStart();
                }
            }
        });
        rootSet.start();
    }

    /**
     * Expects the link URL to hold JSON such as {"data":{"coin":5}}, which sets coinCount to 5 and
     * returns true. A missing coin key gives 0 and false. Unparsable text or a missing data object
     * is logged and returns false, while a null URL returns false without touching coinCount.
     */
    private boolean hasBonus() {
        String url = gift.getLinkUrl();
        if (url != null) {
            try {
                JSONObject jsonobject = new JSONObject(url);
                JSONObject data = jsonobject.getJSONObject("data");
                coinCount = data.optInt("coin", 0);
            } catch (Exception e) {
                LogUtil.logError("debug_log", "StPatrickPot,showBonus: ", e);
                return false;
            }
            return coinCount != 0;
        }
        return false;
    }

    private CharSequence getBonusText() {
        return getContext().getString(R.string.gift_st_patrick_extra_coin, coinCount);
    }

    public int getType() {
        return 0;
    }

    public void addListener(AnimationListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void start() {
        startWhenLaidOut();
    }

    @Override
    public void addInterpolator(AnimationListener interpolator) {
        // The interface method only registers a listener here.
        addListener(interpolator);
    }

}
