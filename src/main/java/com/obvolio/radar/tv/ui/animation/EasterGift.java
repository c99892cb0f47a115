/*
 * Plays an Easter egg gift: a hammer swings onto an intact egg, the egg is swapped for a cracked
 * pair whose halves and shadows spin apart, and a letter or a rabbit may rise out before the view
 * hides. setGiftAppearance reads the JSON in the message's link URL and sets bit flags that choose
 * letter, rabbit or neither. start waits for layout, resetViews restores pivots, rotations,
 * translations and visibility, and playEggAnimation builds the sequence from the flags. The
 * listener set through addInterpolator hears the start and end of the whole sequence.
 */
package com.obvolio.radar.tv.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.GiftAppearanceAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.view.StrokeText2;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.Random;

import org.json.JSONObject;

public class EasterGift extends FrameLayout implements View.OnClickListener, GiftAppearanceAnimation {

    private int[] colors;
    private Random random;

    @BindView(R.id.iv_egg_1)
    ImageView egg1;
    @BindView(R.id.iv_egg_2)
    ImageView egg2;
    @BindView(R.id.iv_egg_shadow_1)
    ImageView eggShadow1;
    @BindView(R.id.iv_egg_shadow_2)
    ImageView eggShadow2;
    @BindView(R.id.iv_rabbit)
    ImageView rabbit;
    @BindView(R.id.iv_hammer)
    ImageView hammer;
    @BindView(R.id.iv_egg_no_line)
    ImageView intactEgg;
    @BindView(R.id.tv_letter)
    TextView letter;
    private float offsetX;
    private float shadowPivotX;
    /**
     * Upward travel of the letter and rabbit; it is negative because translationY grows downward.
     */
    private float dropDistance;

    private CustomMessageInfo gift;

    private AnimatorSet mainSequence, eggsTogether, dropSet;
    private Animator egg1Spin, egg2Spin, hammerSwing, hammerFade, shadow1Spin, shadow2Spin, rabbitDrop, letterDrop, pauseAnimator;
    private String letterText;
    private Animator.AnimatorListener animatorListener;
    private AnimationListener callback;
    private String type;
    private float startOffsetY;

    /**
     * showFlags holds bit 1 for the letter and bit 2 for the rabbit, so both set gives 3.
     */
    private final int letterFlag = 1;
    private final int rabbitFlag = 2;
    private int showFlags = 0;

    public EasterGift(Context context) {
        this(context, null);
    }

    public EasterGift(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasterGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.widget_easter_egg, this);
        ButterKnife.bind(this);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // applyDimension converts dp to pixels, e.g. -85 dp on a density-2.0 screen gives -170 px.
        offsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, dm);
        shadowPivotX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -3, dm);
        dropDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -85, dm);
        startOffsetY = dropDistance;
        // Palette for getColor, with the same six colors as the box animation.
        colors = new int[6];
        colors[0] = Color.parseColor("#8E21FF");
        colors[1] = Color.parseColor("#0093DD");
        colors[2] = Color.parseColor("#21FF21");
        colors[3] = Color.parseColor("#FFFF00");
        colors[4] = Color.parseColor("#FFBF3F");
        colors[5] = Color.parseColor("#FF2121");
    }

    @Override
    public void setGiftAppearance(CustomMessageInfo gift) {
        this.gift = gift;
        try {
            String linkUrl = this.gift.getLinkUrl();
            // The letter comes from data.letter in the link URL's JSON. Any exception, including
            // one from a null message or URL, leaves letterText null, and then neither the letter
            // nor the rabbit is shown.
            letterText = new JSONObject(linkUrl).getJSONObject("data").optString("letter");
        } catch (Exception e) {
            LogUtil.log("debug_log", "EasterGift,setGiftAppearance: ", e);
            this.letterText = null;
        }
        if (letterText == null) {
            setShowLetter(false);
            setShowRabbit(false);
        } else if (letterText.equals("rabbit")) {
            setShowLetter(false);
            setShowRabbit(true);
        } else {
            setShowLetter(true);
            setShowRabbit(false);
            ((StrokeText2) letter).setStrokeColor(getColor());
            letter.setText(letterText);
        }
    }

    private int getColor() {
        if (random == null) {
            random = new Random();
        }
        return colors[random.nextInt(colors.length)];
    }

    public String getType() {
        return this.type;
    }

    @Override
    public String getGiftId() {
        // Fixed id that this animation reports for itself.
        return "3031";
    }

    @Override
    public void start() {
        // resetViews reads view widths and heights for the pivots, so it must wait for layout. The
        // listener removes itself so that later layouts do not replay the animation.
        if (ViewCompat.isLaidOut(this)) {
            resetViews();
            playEggAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    resetViews();
                    playEggAnimation();
                }
            });
        }
    }

    @Override
    public void addInterpolator(AnimationListener interpolator) {
        callback = interpolator;
    }

    @Override
    public void onClick(View view) {
        // A click replays the whole animation from its reset state.
        start();
    }

    private void playEggAnimation() {
        setVisibility(View.VISIBLE);
        // The fixed animators are created together on the first run and reused afterward, because
        // their targets and values never change.
        if (egg1Spin == null) {
            egg1Spin = ObjectAnimator.ofFloat(egg1, "rotation", 0, -35).setDuration(600);
            shadow1Spin = ObjectAnimator.ofFloat(eggShadow1, "rotation", 0, -32).setDuration(600);
            egg2Spin = ObjectAnimator.ofFloat(egg2, "rotation", -4, 30).setDuration(600);
            shadow2Spin = ObjectAnimator.ofFloat(eggShadow2, "rotation", 0, 29).setDuration(600);
            // The hammer turns from 45 to 5 degrees in 200 ms. When it ends, the intact egg is
            // hidden to reveal the cracked halves.
            hammerSwing = ObjectAnimator.ofFloat(hammer, "rotation", 45, 5).setDuration(200);
            hammerSwing.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hammer.setVisibility(View.VISIBLE);
                    hammer.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // finally, switch intact egg to the one with lines
                    intactEgg.setVisibility(View.GONE);
                }
            });
            hammerFade = ObjectAnimator.ofFloat(hammer, "alpha", 1f, 0).setDuration(200);
            hammerFade.setStartDelay(100);
            // A 250 ms animator with no target, used as a trailing pause before the end listener
            // fires.
            pauseAnimator = ValueAnimator.ofInt(0).setDuration(250);
        }
        // Rebuilt on each run because the flags can change between runs, while the drop animators
        // inside it are cached.
        dropSet = new AnimatorSet();


        AnimatorSet.Builder builder = null;
        // Each drop is a 200 ms delay followed by a 550 ms rise by dropDistance. Its start
        // listener shows the view when the delay begins, while the view is still in its resting
        // place.
        if (hasLetter()) {
            if (letterDrop == null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(letter, "translationY", 0, dropDistance).setDuration(550);
                ValueAnimator delay = ValueAnimator.ofInt(0).setDuration(200);

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(delay, animator);
                set.setInterpolator(new LinearInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        letter.setVisibility(View.VISIBLE);
                    }
                });

                letterDrop = set;
            }
            builder = dropSet.play(letterDrop);
        }
        if (hasRabbit()) {
            if (rabbitDrop == null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(rabbit, "translationY", 0, dropDistance).setDuration(550);
                ValueAnimator delay = ValueAnimator.ofInt(0).setDuration(200);

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(delay, animator);
                set.setInterpolator(new LinearInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        rabbit.setVisibility(View.VISIBLE);
                    }
                });
                rabbitDrop = set;
            }
            // The rabbit joins the letter's builder, so both rise together; alone, it becomes the
            // only child. With neither flag set, the drop set stays empty.
            if (builder == null) {
                dropSet.play(rabbitDrop);
            } else {
                builder.with(rabbitDrop);
            }
        }
        mainSequence = new AnimatorSet();
        eggsTogether = new AnimatorSet();
        // Timeline: the 200 ms hammer swing, then this group, then the 250 ms pause. The group
        // lasts 750 ms when a drop runs and 600 ms otherwise (the hammer fade ends at 300 ms), so
        // the whole sequence takes 1200 or 1050 ms.
        eggsTogether.playTogether(hammerFade, egg1Spin, egg2Spin, dropSet, shadow1Spin, shadow2Spin);
        mainSequence.playSequentially(hammerSwing, eggsTogether, pauseAnimator);
        // The listener is created once; the main sequence is new on each run, so each run's
        // sequence carries it only once.
        if (animatorListener == null) {
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding the view before the callback leaves it invisible until the next
                    // start.
                    setVisibility(View.INVISIBLE);
                    if (callback != null) {
                        callback.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (callback != null) {
                        callback.onAnimationStart();
                    }
                }
            };
        }
        mainSequence.addListener(animatorListener);
        mainSequence.start();
    }

    private void resetViews() {
        // Egg 1 pivots at its bottom-right and egg 2 at its bottom-left, so the halves tip
        // outward. Egg 2's -4 degrees matches the start value of egg2Spin.
        egg1.setPivotX(egg1.getWidth());
        egg1.setPivotY(egg1.getHeight());
        egg1.setRotation(0);
        egg2.setPivotX(0);
        egg2.setPivotY(egg2.getHeight());
        egg2.setRotation(-4);
        eggShadow1.setPivotX(eggShadow1.getWidth());
        eggShadow1.setPivotY(eggShadow1.getHeight());
        eggShadow1.setRotation(0);
        // The second shadow pivots 3 dp left of its own left edge.
        eggShadow2.setPivotX(shadowPivotX);
        eggShadow2.setPivotY(eggShadow2.getHeight());
        eggShadow2.setRotation(0);

        // Translations return to zero because the drops leave the letter and rabbit at
        // dropDistance.
        rabbit.setTranslationY(0);
        letter.setTranslationY(0);

        rabbit.setVisibility(INVISIBLE);
        letter.setVisibility(INVISIBLE);
        intactEgg.setVisibility(VISIBLE);
    }

    private boolean hasLetter() {
        return (showFlags & letterFlag) != 0;
    }

    private boolean hasRabbit() {
        return (showFlags & rabbitFlag) != 0;
    }

    public void setShowLetter(boolean show) {
        if (show) {
            showFlags |= letterFlag;
        } else {
            // Clearing with the complement keeps the other bit, e.g. flags 3 with the letter
            // cleared become 2.
            showFlags &= ~letterFlag;
        }
    }

    public void setShowRabbit(boolean show) {
        if (show) {
            showFlags |= rabbitFlag;
        } else {
            showFlags &= ~rabbitFlag;
        }
    }
}
