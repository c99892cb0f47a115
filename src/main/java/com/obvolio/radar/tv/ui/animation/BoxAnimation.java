/*
 * Plays a gift animation: the whole view shakes twice, then either a turkey image rises or a text
 * letter with a random stroke color rises. start shows the view, and play waits for the first
 * layout if needed because the later translations use the turkey image's measured height.
 * startBounce chains the shake into showTurkey or showLetter, depending on the letter parsed by
 * setCustomMessageInfo. The listener registered through addInterpolator hears onAnimationStart
 * when the shake begins and onAnimationEnd after the last translation, when this view is also
 * hidden.
 */
package com.obvolio.radar.tv.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.bean.SendBoxGiftExtra;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.view.StrokeText2;

import java.util.Random;

public class BoxAnimation extends FrameLayout implements AnimationElement {
    /**
     * Length of one shake pass in milliseconds; with one repeat the shake lasts 1600 ms in all.
     */
    private static long shakeDuration = 800;
    View rootView;

    ImageView turkeyImage;

    StrokeText2 letterView;

    //的字形动画持续时间
    private int letterDuration = 3000;
    private int turkeyDuration = 3000;
    /**
     * Empty until setCustomMessageInfo finds a letter. "chicken" selects the turkey path, and any
     * other value is shown as text.
     */
    private String letter = "";
    private Random random;
    private int[] colors;
    private AnimationListener callback;

    public BoxAnimation(Context context) {
        this(context, null);
    }

    public BoxAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rootView = inflate(context, R.layout.box_animation_layout, this);
        turkeyImage = findViewById(R.id.turkey);
        letterView = findViewById(R.id.tv_letter);

        // Palette for getColor; one entry is picked at random each time a letter is shown.
        colors = new int[6];
        colors[0] = Color.parseColor("#8E21FF");
        colors[1] = Color.parseColor("#0093DD");
        colors[2] = Color.parseColor("#21FF21");
        colors[3] = Color.parseColor("#FFFF00");
        colors[4] = Color.parseColor("#FFBF3F");
        colors[5] = Color.parseColor("#FF2121");
    }

    /**
     * ready to animate
     */
    public void play() {
        // Heights are zero before layout, so starting early would translate by zero. The listener
        // removes itself before starting, so later layouts do not replay the animation.
        if (ViewCompat.isLaidOut(this)) {
            startBounce();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The removal method has a different name before API 16; both branches
                    // unregister the same one-shot listener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    startBounce();
                }
            });
        }
    }

    /**
     * start animate
     */
    private void startBounce() {
        ObjectAnimator shake = createShake(rootView);
        // One repeat plays the 800 ms keyframe pass twice, and onAnimationEnd fires only after
        // both passes.
        shake.setRepeatCount(1);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        shake.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The letter's text and stroke color are set only on this path, just before the
                // letter rises.
                if ("chicken".equals(letter)) {
                    showTurkey();
                } else {
                    letterView.setText(letter);
                    letterView.setStrokeColor(getColor());
                    showLetter();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }
        });
        shake.start();
    }

    private int getColor() {
        if (random == null) {
            random = new Random();
        }
        // nextInt(6) returns 0 to 5, so the index is always valid.
        return colors[random.nextInt(colors.length)];
    }

    /**
     * 显示字型动画
     */
    private void showLetter() {
        // A negative height moves the view upward. For example, a 200 px turkey image gives
        // distance -200: the turkey hops 50 px and the letter rises 200 px.
        float distance = -turkeyImage.getHeight();
        ObjectAnimator translation = createTranslation(letterView, View.TRANSLATION_Y, 0, distance, letterDuration);
        // Keyframes 0, distance/4, 0 make the turkey hop up by a quarter of its height and land
        // back within one second.
        ObjectAnimator turkey = ObjectAnimator.ofFloat(turkeyImage, View.TRANSLATION_Y, 0, distance / 4, 0);
        turkey.setDuration(1000);

        turkey.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                turkeyImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                turkeyImage.setVisibility(INVISIBLE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // Sequential play runs the turkey's hop first and only then the letter. The letter's start
        // listener therefore runs after the turkey has been hidden again.
        animatorSet.playSequentially(turkey, translation);
        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                letterView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the letter and this view before the callback leaves everything invisible
                // until the next start.
                letterView.setVisibility(INVISIBLE);
                setVisibility(INVISIBLE);
                if (BoxAnimation.this.callback != null) {
                    BoxAnimation.this.callback.onAnimationEnd();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 显示火鸡动画
     */
    private void showTurkey() {
        int distance = -turkeyImage.getHeight();
        // The turkey rises by its full height over turkeyDuration and stays visible until the
        // translation ends.
        ObjectAnimator animator = createTranslation(turkeyImage, View.TRANSLATION_Y, 0, distance, turkeyDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                turkeyImage.setVisibility(INVISIBLE);
                setVisibility(INVISIBLE);
                if (BoxAnimation.this.callback != null) {
                    BoxAnimation.this.callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                turkeyImage.setVisibility(VISIBLE);
            }
        });
        animator.start();
    }

    private ObjectAnimator createTranslation(View textView, Property<View, Float> property, float start, float end, int duration) {
        // The values start, end, end, end are spread evenly over the run, so the view reaches end
        // at one third of the interpolated progress and holds there for the rest of the duration.
        ObjectAnimator translation = ObjectAnimator.ofFloat(textView, property,
                start, end, end, end);
        translation.setDuration(duration);
        translation.setInterpolator(new AccelerateDecelerateInterpolator());
        return translation;
    }

    /**
     * This creates the shake animation
     */
    public static ObjectAnimator createShake(View target) {
        // The default range of 0.5 gives a rotation of plus or minus 1.5 degrees.
        return createShake(target, .5f);
    }

    /**
     * Scale dips to 0.9, swells to 1.1 and returns to 1. Rotation alternates between -3*range and
     * 3*range degrees at each tenth and ends at 0, so the view comes to rest unrotated. The
     * animator is returned unstarted, with shakeDuration already set.
     */
    public static ObjectAnimator createShake(View target, float range) {
        return ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofKeyframe(SCALE_X,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(0.1f, .9f),
                        Keyframe.ofFloat(0.2f, .9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f)),
                PropertyValuesHolder.ofKeyframe(SCALE_Y,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(0.1f, .9f),
                        Keyframe.ofFloat(0.2f, .9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f)),
                PropertyValuesHolder.ofKeyframe(ROTATION,
                        Keyframe.ofFloat(0f, 0),
                        Keyframe.ofFloat(0.1f, -3f * range),
                        Keyframe.ofFloat(0.2f, -3f * range),
                        Keyframe.ofFloat(0.3f, 3f * range),
                        Keyframe.ofFloat(0.4f, -3f * range),
                        Keyframe.ofFloat(0.5f, 3f * range),
                        Keyframe.ofFloat(0.6f, -3f * range),
                        Keyframe.ofFloat(0.7f, 3f * range),
                        Keyframe.ofFloat(0.8f, -3f * range),
                        Keyframe.ofFloat(0.9f, 3f * range),
                        Keyframe.ofFloat(1f, 0))
        ).setDuration(shakeDuration);
    }

    @Override
    public void start() {
        // Only a non-empty letter makes this view visible and hides the turkey so it can appear on
        // its own path; play runs either way.
        if (!TextUtils.isEmpty(letter)) {
            setVisibility(VISIBLE);
            turkeyImage.setVisibility(INVISIBLE);
        }
        play();
    }

    @Override
    public void addInterpolator(AnimationListener interpolator) {
        // Stores the listener told when the shake starts and when the final translation ends; a
        // later call replaces it.
        this.callback = interpolator;
    }

    public void setCustomMessageInfo(CustomMessageInfo messageInfo) {
        SendBoxGiftExtra sendBoxExtra = null;
        try {
            // The link URL carries a JSON extra. Malformed JSON is printed and leaves the previous
            // letter in place, and so does a missing data object.
            sendBoxExtra = new Gson().fromJson(messageInfo.getLinkUrl(), SendBoxGiftExtra.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (sendBoxExtra != null && sendBoxExtra.getData() != null) {
            letter = sendBoxExtra.getData().getLetter();
        }
    }
}
