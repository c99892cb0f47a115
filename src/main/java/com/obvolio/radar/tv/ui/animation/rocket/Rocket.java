/*
 * Plays a rocket launch. The body slides in from the side, then a 3-2-1-0 countdown runs. After a
 * short pause the gas frame animation starts while the body shakes and dust fades in. Finally the
 * body accelerates up off screen as the dust slides down and fades. launchWhenLaidOut waits for
 * the first layout so view sizes can be read. startSequence then builds the sequence once and
 * restarts it on later launches. The launching flag plus the running check stop overlapping runs.
 * The end listener hides gas and dust, clears launching and notifies listeners.
 */
package com.obvolio.radar.tv.ui.animation.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.bean.TrailAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Rocket extends FrameLayout implements TrailAnimation {
    private final static String TAG = Rocket.class.getSimpleName();

    private Set<AnimationListener> listeners = new HashSet<>();
    private View body;
    private ImageView dustImage;
    private ImageView countDownImage;
    private ImageView gasImage;
    private float density;
    private AnimatorSet animatorSet;
    private int screenShortSide, screenLongSide;


    // 各阶段耗时
    private final int horizontalDuration = 1000;
    private final int stableStartDelay = 200;
    private final int stableDuration = 3000;
    private final int ejectionDuration = 300;
    private final int shakeDuration = 700;
    private final int shootDuration = 2800;
    /**
     * Set true when a launch starts and cleared only in the end listener. This blocks restarts in
     * the gap before the set reports running.
     */
    private boolean launching = false;



    public Rocket(Context context) {
        super(context);
        initViews(context);
    }

    public Rocket(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Rocket(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animatorSet && animatorSet.isRunning()) {
            // cancel() still reaches the sequence's onAnimationEnd. Gas and dust are hidden,
            // launching is cleared, and listeners get their end call.
            animatorSet.cancel();
        }
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.widget_rocket, this);
        body = findViewById(R.id.body);
        dustImage = findViewById(R.id.dust);
        countDownImage = findViewById(R.id.count_down);
        gasImage = findViewById(R.id.gas_left);
        // Pivot at the top-left corner, matching the translation math that treats the body's left
        // edge as its position.
        body.setPivotX(0);
        body.setPivotY(0);
        measureScreen();
    }

    private void measureScreen() {
        density = getContext().getResources().getDisplayMetrics().density;
        //火箭的基准为720, 1280
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        screenShortSide = outSize.x < outSize.y ? outSize.x : outSize.y;
        screenLongSide = outSize.x < outSize.y ? outSize.y : outSize.x;
        //低于10视为计算异常, 使用默认宽高作为计量标准
        if (screenShortSide < 10) {
            screenShortSide = 720;
        }
        if (screenLongSide < 10) {
            screenLongSide = 1280;
        }
    }

    private Animator getHorizontalTransAnimator() {
        float start = screenShortSide;
        // Slides from one short side to the right to centered. For short side 1080 and body width
        // 200, the end is 540 - 100 = 440. Integer division drops odd halves. The body width must
        // already be measured, which is why launches wait for layout.
        float end = (screenShortSide / 2) - body.getWidth()/2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(body, "translationX", start, end );
        animator.setDuration(horizontalDuration);
        return animator;
    }

    private Animator getStableAnimator() {
        // Only the fraction is used, as a countdown clock. The linear interpolator gives each
        // digit an equal third, about one second.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(stableDuration);
        animator.setStartDelay(stableStartDelay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Tracks the digit on screen: 1 shows 3, 2 shows 2, 3 shows 1, and 0 means finished.
            // Each image is swapped once per transition, not on every frame. The listener is
            // reused across launches. A completed run leaves frame at 0, so the next run's first
            // update shows 3 again.
            private int frame = 0;
            private final float threshold = 0.333f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction > 0.999f && frame == 3) {
                    //倒数完成
                    frame = 0;
                    countDownImage.setImageResource(R.drawable.icon_rocket_num_0);

                } else if (fraction > (threshold * 2) && frame == 2) {
                    //数字1
                    frame = 3;
                    countDownImage.setImageResource(R.drawable.icon_rocket_num_1);

                } else if (fraction > threshold && frame == 1) {
                    //数字2
                    frame++;
                    countDownImage.setImageResource(R.drawable.icon_rocket_num_2);

                } else if (fraction < threshold && frame != 1) {
                    //数字3
                    frame = 1;
                    countDownImage.setVisibility(View.VISIBLE);
                    countDownImage.setImageResource(R.drawable.icon_rocket_num_3);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                countDownImage.setVisibility(View.VISIBLE);
            }

        });

        return animator;
    }

    private Animator getEjectionAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ejectionDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The ejection animator changes nothing itself. It is a 300 ms pause that ends by
                // starting the gas animation just as the shake begins.
                startGasAnimations();
            }
        });
        return animator;
    }

    private Animator getShakeAnimator() {
        AnimatorSet set = new AnimatorSet();
        // CycleInterpolator(4.5) swings the 0..3 offset between -3 and +3 px. It ends at sin(9π) =
        // 0, so the body sits back at 0 before the shoot phase.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(body, "translationY", 0f, 3f);
        shakeAnimator.setDuration(shakeDuration);
        shakeAnimator.setInterpolator(new CycleInterpolator(4.5f));
        set.playTogether(shakeAnimator);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The countdown stays on screen through the pause and shake, and is hidden only
                // once the shake ends.
                countDownImage.setVisibility(GONE);
            }
        });

        return set;
    }

    private Animator getDustInAnimator() {
        // Runs alongside ejection plus shake. The dust is reset to its base position and made
        // visible at start, then fades from half to full opacity.
        ObjectAnimator animator = ObjectAnimator.ofFloat(dustImage, "alpha", 0.5f, 1f);
        animator.setDuration(120);
        animator.setStartDelay(30);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dustImage.setVisibility(VISIBLE);
                dustImage.setTranslationY(0);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        return set;
    }

    private Animator getShootAnimator() {
        // Rising by the long side plus 100 px takes the body past the top wherever it starts. For
        // long side 1920 the end is -2020. Acceleration factor 3 gives a slow lift-off and a fast
        // exit.
        ObjectAnimator bodyAnimator = ObjectAnimator.ofFloat(body, "translationY", 0f, -screenLongSide - 100);
        bodyAnimator.setDuration(shootDuration);
        bodyAnimator.setInterpolator(new AccelerateInterpolator(3f));

        // The dust slides down by its own height, or 210 px if it is not yet measured, while
        // fading out. Both last 1 s inside the 2.8 s shoot.
        int dustDest = dustImage.getHeight() > 0? dustImage.getHeight():210;
        ObjectAnimator dustAnimator = ObjectAnimator.ofFloat(dustImage, "translationY", 0f, dustDest);
        ObjectAnimator dustFadeAnimator = ObjectAnimator.ofFloat(dustImage, "alpha", 1f, 0);
        dustAnimator.setDuration(1000);
        dustFadeAnimator.setDuration(1000);

        AnimatorSet shootSet = new AnimatorSet();
        shootSet.playTogether(bodyAnimator, dustAnimator, dustFadeAnimator);
        return shootSet;
    }

    private Animatable getLeftGasAnim() {
        // Precondition: the gas image's drawable must be an AnimationDrawable. Any other drawable
        // makes this cast throw.
        return (AnimationDrawable) gasImage.getDrawable();
    }

    private List<Animatable> getGasAnim() {
        // Holds a single gas animation. Start and stop skip null entries.
        List<Animatable> res = new ArrayList<>(2);
        res.add(getLeftGasAnim());
        return res;
    }

    private void setGasVisible(boolean visible) {
        if (visible) {
            gasImage.setVisibility(VISIBLE);
        } else {
            gasImage.setVisibility(GONE);
        }
    }

    private void startGasAnimations() {
        setGasVisible(true);
        List<Animatable> animations = getGasAnim();
        for (Animatable animatable : animations) {
            if (null != animatable) {
                animatable.start();
            }
        }
    }

    private void stopGasAnimations() {
        setGasVisible(false);
        List<Animatable> animations = getGasAnim();
        for (Animatable animatable : animations) {
            if (null != animatable) {
                animatable.stop();
            }
        }
    }

    public void launchWhenLaidOut() {
        // Before the first layout, body and dust sizes read as 0. The one-shot layout listener
        // removes itself so the launch fires once. It uses the older method name below API 16.
        if (!ViewCompat.isLaidOut(this)) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    startSequence();
                }
            });
        } else {
            startSequence();
        }
    }

    private void startSequence() {
        if ((animatorSet != null && animatorSet.isRunning())||launching) {
            return;
        }

        launching = true;

        // Undoes the previous run's final state, which left the body and dust displaced.
        // Horizontal position needs no reset, because the slide-in animator sets it from its own
        // start value.
        body.setTranslationY(0f);
        dustImage.setTranslationY(0f);
        countDownImage.setVisibility(GONE);

        setVisibility(VISIBLE);
        // Built only on the first launch. Screen size, body width and dust height are captured
        // then and reused for every later launch.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            Animator horizontal = getHorizontalTransAnimator();
            Animator stable = getStableAnimator();
            Animator ejection = getEjectionAnimator();
            Animator shake = getShakeAnimator();
            Animator dustIn = getDustInAnimator();

            // Ejection then shake takes 1000 ms, run alongside the 150 ms dust-in. set2 therefore
            // lasts 1000 ms before the shoot begins.
            AnimatorSet set1 = new AnimatorSet();
            set1.playSequentially(ejection, shake);
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(set1, dustIn);

            Animator shoot = getShootAnimator();
            animatorSet.playSequentially(horizontal, stable, set2, shoot);
            animatorSet.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    stopGasAnimations();
                    setGasVisible(false);
                    // INVISIBLE, not GONE, keeps the dust's space in the layout between launches.
                    dustImage.setVisibility(INVISIBLE);
                    launching = false;
                    Iterator<AnimationListener> iritor = listeners.iterator();
                    while (iritor.hasNext()) {
                        AnimationListener listener = iritor.next();
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Iterator<AnimationListener> iritor = listeners.iterator();
                    while (iritor.hasNext()) {
                        AnimationListener listener = iritor.next();
                        listener.onAnimationStart();
                    }
                }
            });

        }
        animatorSet.start();
    }

    /**
     * Stored in a HashSet: registering the same listener twice has no extra effect, and call order
     * is unspecified.
     */
    public void registerListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        launchWhenLaidOut();
    }

    @Override
    public void addInterpolator(AnimationListener listener) {
        registerListener(listener);
    }
}
