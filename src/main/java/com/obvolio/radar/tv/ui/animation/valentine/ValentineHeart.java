/*
 * Shows a floating heart with up to three text rows for a gift message, then animates it upward
 * with a sideways sway and fades it out. setGift or setGiftAppearance supplies the data; start or
 * startWhenReady waits for layout, fills the text from the message's extra data and picks the
 * image, then plays one AnimatorSet. The image is either a URL from the gift's dynamic image list,
 * loaded by Glide, or one of three bundled drawables, chosen by the data's color number. The
 * AnimatorSet is built on the first run and reused, and registered listeners hear its start and
 * end. If no message was set, the lookup fails inside the try block, is logged, and the animation
 * still plays with whatever the views already show.
 */
package com.obvolio.radar.tv.ui.animation.valentine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.LoopAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class ValentineHeart extends FrameLayout implements LoopAnimation  {

    private View layoutView;
    private ImageView imageView;
    private TextView row1Text;
    private TextView row2Text;
    private TextView row3Text;
    /**
     * Read once in init from the default display; its height sets how far the heart travels up.
     */
    private Point screenSize;
    /**
     * 120dp in pixels, used only to lengthen the upward travel so the heart clears the top.
     */
    private int heartSize;
    private CustomMessageInfo giftAppearance;
    private AnimatorSet animatorSet;
    private Set<AnimationListener> listeners;
    private Random random;
    /**
     * Travel time in ms for both the rise and the sway; the fade waits vanishDelay (700 ms) after
     * it and lasts vanishDuration (300 ms), so a run takes about 3500 ms.
     */
    private long transDuration;
    private long vanishDelay;
    private long vanishDuration;
    /**
     * Peak sideways offset, 30dp in pixels; the sway goes this far to either side.
     */
    private int shakeDistance;

    /**
     * Fallback images used when the gift has no dynamic image list, indexed by the color formula
     * in startAnimatorInternal.
     */
    private int[] heartDrawables;
    private GiftItemInfo giftItem;

    public ValentineHeart(Context context) {
        this(context, null);
    }

    public ValentineHeart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValentineHeart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listeners = new HashSet<>();
        transDuration = 2500;
        vanishDelay = 700;
        vanishDuration = 300;
        heartDrawables = new int[3];
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_valentine, this);
        layoutView = findViewById(R.id.val_layout);
        imageView = ((ImageView) findViewById(R.id.val_img));
        row1Text = ((TextView) findViewById(R.id.val_text_1));
        row2Text = ((TextView) findViewById(R.id.val_text_2));
        row3Text = ((TextView) findViewById(R.id.val_text_3));
        screenSize = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, at density 2.0, 120dp becomes 240 px and 30dp becomes 60 px.
        heartSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, metrics);
        shakeDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        random = new Random();

        heartDrawables[0] = R.drawable.valentine_heart_1;
        heartDrawables[1] = R.drawable.valentine_heart_2;
        heartDrawables[2] = R.drawable.valentine_heart_3;
    }

    public void setGift(CustomMessageInfo message, GiftItemInfo item) {
        this.giftAppearance = message;
        this.giftItem = item;
    }

    public void setGiftAppearance(CustomMessageInfo message) {
        this.giftAppearance = message;
    }

    /**
     * Starts at once if a layout pass has already happened; otherwise waits for the first global
     * layout so that a start before attachment still plays.
     */
    public void startWhenReady() {

        if (ViewCompat.isLaidOut(this)) {
            startAnimatorInternal();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before starting, so it fires once; API levels
                    // below 16 only have the older method name.
                    if (android.os.Build.VERSION.SDK_INT < 16) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    startAnimatorInternal();
                }
            });
        }
    }

    private void startAnimatorInternal() {
        // A start while the set is running is ignored, so repeated start calls do not restart a
        // heart midway.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        // Undoes the end state of a previous run (raised and fully transparent) so a reused view
        // starts from its resting place.
        layoutView.setTranslationY(0);
        layoutView.setTranslationX(0);
        layoutView.setAlpha(1);
        setVisibility(VISIBLE);

        try {
            Extra.DataBean data = giftAppearance.getExtra().getData();
            // INVISIBLE rather than GONE keeps the empty first row's space, so rows two and three
            // stay in place.
            row1Text.setVisibility(TextUtils.isEmpty(data.getRow1()) ? INVISIBLE : VISIBLE);
            row1Text.setText(data.getRow1());
            row2Text.setText(data.getRow2());
            row3Text.setText(data.getRow3());

            // A negative color is clamped to 0 and written back into the message data.
            if(data.getColor() < 0) {
                data.setColor(0);
            }

            if(giftItem != null && giftItem.getDynamic_image() != null) {
                int urlCount = giftItem.getDynamic_image().size();
                // The formula maps color 1 to index 0 and wraps any value into range; with 3 URLs,
                // color 0 gives ((-1 % 3) + 3) % 3 = 2 and color 4 gives 0. An empty list throws
                // ArithmeticException here, which the catch below logs.
                String string_url = giftItem.getDynamic_image().get(((data.getColor() - 1) % urlCount + urlCount) % urlCount);
                LogUtil.info("debug_log", "ValentineHeart string url: " + string_url);

                // Loading with the application context ties the request to the application's
                // lifecycle rather than to an activity's.
                Glide.with(getContext().getApplicationContext()).load(string_url).fitCenter().into(
                        new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // A drawable that arrives after this view stops being visible is
                                // dropped instead of shown.
                                if (getVisibility() == View.VISIBLE) {
                                    imageView.setImageDrawable(glideDrawable);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);

                                LogUtil.info("debug_log", "ValentineHeart string url: " + (e != null ? e.getMessage() : null));

                            }
                        }
                );
            } else {
                // Same wrap-around as the URL case over the three bundled drawables: color 1 gives
                // heart 1 and color 0 gives heart 3.
                imageView.setImageResource(heartDrawables[((data.getColor() - 1) % 3 + 3) % 3]);
            }


        } catch (Exception e) {
            LogUtil.error("debug_log", "ValentineHeart,startAnimatorInternal: ", e);
        }
        // The set is built only once; later runs replay the same animators with the travel
        // distance computed on the first run.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            Animator vertical = getVerticalTransAnim();
            Animator horizontal = getHorizontalShakeAnim();
            AnimatorSet parallel = new AnimatorSet();
            parallel.playTogether(vertical, horizontal);
            Animator vanish = getVanishAnim();
            // The rise and the sway run together, then the fade runs after them.
            animatorSet.playSequentially(parallel, vanish);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Listeners sit in a HashSet, so a listener added twice is called once and the
                    // call order is not defined.
                    for (AnimationListener l : listeners) {
                        l.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for (AnimationListener l : listeners) {
                        l.onAnimationStart();
                    }
                }
            });
        }
        animatorSet.start();
    }


    private Animator getVerticalTransAnim() {
        // Ends at minus half of the screen height plus 1.5 hearts; for example, a 1920 px screen
        // with a 240 px heart ends at (-1920 - 360) / 2 = -1140 px.
        Animator anim = ObjectAnimator.ofFloat(layoutView, "translationY",
                0, (0 - screenSize.y - heartSize * 1.5f) / 2);
        anim.setDuration(transDuration);
        return anim;
    }

    private Animator getHorizontalShakeAnim() {
        Animator anim = ObjectAnimator.ofFloat(layoutView, "translationX",
                0, shakeDistance);
        ((ObjectAnimator) anim).setInterpolator(new CycleInterpolator(2.5f));
        anim.setDuration(transDuration);
        return anim;
    }

    private Animator getVanishAnim() {
        Animator anim = ObjectAnimator.ofFloat(layoutView, "alpha",
                1, 0);
        anim.setDuration(vanishDuration);
        // The fade starts 700 ms after the rise ends, so the heart rests at the top before it
        // disappears.
        anim.setStartDelay(vanishDelay);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public void addAnimationListener(AnimationListener l) {
        listeners.add(l);
    }

    @Override
    public void start() {
        startWhenReady();
    }

    /**
     * Registers the listener exactly as addAnimationListener does.
     */
    @Override
    public void addInterpolator(AnimationListener l) {
        addAnimationListener(l);
    }
}
