/*
 * Flies an inflated paper-plane view across the screen over 9 seconds, then hides it. The
 * constructors measure the screen and inflate the layout. startAnimation posts work to the UI
 * queue that builds one AnimatorSet, only once. That set plays a three-phase Bezier translation
 * together with a three-phase scale. Both use the same phase ratios, so position and size switch
 * phases at the same moments. Registered listeners are told of start and end. On end the view goes
 * GONE and started is cleared, so the flight can be run again.
 */
package com.obvolio.radar.tv.ui.animation.plane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.bean.EffectAnimation;
import com.obvolio.radar.tv.ui.animation.plane.evaluator.BezierEvaluator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PaperAeroplane extends RelativeLayout implements EffectAnimation {

    //总时长, 9秒
    private static float DURATION_SECONDS = 9f;
    /**
     * The ratios add up to 9/9 = 1. With 9 seconds each phase gets roughly 2500, 5500 and 1000 ms,
     * after the cast to long truncates the float product.
     */
    private static float FIRST_PHASE_RATIO  = 2.5f/9f;
    private static float SECOND_PHASE_RATIO = 5.5f/9f;
    private static float THIRD_PHASE_RATIO  = 1f/9f;
    /**
     * A negative value means not yet computed. It is filled in by the first createScaleAnimator
     * call once the plane layout has a width, and never recomputed after that.
     */
    private float scaleFactor = -1f;
    private float cachedScale =  -1f;


    private PointF startPoint, endPoint;
    /**
     * Blocks a second start while a flight is pending or running. It is set in startAnimation and
     * cleared only in the end listener.
     */
    private boolean started;
    private View planeLayout;
    private Animator.AnimatorListener endListener;
    /**
     * Built lazily on the first run and reused for every later run.
     */
    private AnimatorSet animatorSet;
    private Set<AnimationListener> listeners = new HashSet<>();

    public PaperAeroplane(Context context) {
        super(context);
        initViews(context);
    }

    public PaperAeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PaperAeroplane(Context context, AttributeSet attrs, int defStyleAttr) {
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
        Log.d("aeroplane", "onDetachedFromWindow: ");
        // end(), unlike leaving the set running, jumps to the final values and fires
        // onAnimationEnd. Listeners therefore still receive their end call, and the view is set
        // GONE.
        cancelAnimation();

    }


    private void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    private int screenShortSide, screenLongSide;

    private void measureScreen() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        // Sides are taken by size, not by orientation. A 1920x1080 display gives short side 1080
        // and long side 1920.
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

    private void initViews(Context context) {
        startPoint = new PointF();
        endPoint = new PointF();
        measureScreen();
        Log.d("aeroplane init", "screen width : " + screenShortSide + ", height : " + screenLongSide);
        startPoint.x = - screenShortSide * 0.1f;
        startPoint.y = screenLongSide * 0.2098f;

        endPoint.x = screenShortSide * 1.8f;
        endPoint.y = screenLongSide * 0.7121f;

        // Passing this as the parent attaches the layout to this view. The returned root is this
        // view itself.
        View root = inflate(context, R.layout.widget_dynamic_gift_paper, this);
        planeLayout = root.findViewById(R.id.plane_layout);
        planeImage = root.findViewById(R.id.iv_aeroplane);
        //缩放中心点设为左上顶点
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);

    }

    public void registerListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        startAnimation();
    }

    @Override
    public void addInterpolator(AnimationListener listener) {
        registerListener(listener);
    }

    public void startAnimation() {
        if (started) return;
        started = true;
        // The build runs on a later turn of the UI message queue. The plane layout width is read
        // only then, when createScaleAnimator runs.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                onPrepare();
                // Everything inside this block runs only on the first start. Scale values taken
                // from the layout width at that moment are kept for all later flights.
                if (animatorSet == null) {
                    if (endListener == null) {
                        endListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                Iterator<AnimationListener> iterator = listeners.iterator();
                                while (iterator.hasNext()) {
                                    AnimationListener listener = iterator.next();
                                    listener.onAnimationStart();
                                }
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hiding the view and clearing started happens before listeners
                                // are told. A listener may therefore start the flight again from
                                // its callback.
                                setVisibility(GONE);
                                started = false;
                                Iterator<AnimationListener> iterator = listeners.iterator();
                                while (iterator.hasNext()) {
                                    AnimationListener listener = iterator.next();
                                    listener.onAnimationEnd();
                                }
                            }
                        };
                    }
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(getPlaneAnimator());
                    animatorSet.addListener(endListener);
                }
                animatorSet.start();
            }
        });
    }

    /**
     * Hook for subclasses. It runs on the UI thread just before each flight starts, after the view
     * is made visible.
     */
    protected void onPrepare(){}

    /**
     * 组装动画
     */
    private Animator getPlaneAnimator() {
        final View target = planeLayout;
        Animator transAnimator = createTranslationAnimator(target);
        Animator scaleAnimator = createScaleAnimator(target);
        AnimatorSet set = new AnimatorSet();
        // Translation and scale target the same view and run side by side, each as its own
        // three-phase sequence of equal timing.
        set.playTogether(transAnimator, scaleAnimator);
        return set;
    }

    ValueAnimator firstPhaseAnimator, secondPhaseAnimator, thirdPhaseAnimator;
    /**
     * One listener is shared by all three translation phases. It writes the evaluated point as the
     * view's absolute X and Y on every frame.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF p = (PointF) animation.getAnimatedValue();
            planeLayout.setX(p.x);
            planeLayout.setY(p.y);
        }
    };

    /**
     * 创建平移动画
     */
    private Animator createTranslationAnimator(View animatedView) {
        // Phase 1 enters from 100 px off the left edge. For a long side of 1920, y goes from about
        // 338 to about 455. Both control points lie near the straight line between the ends, so
        // the path is nearly straight.
        PointF start = new PointF(-100, screenLongSide * 0.1763f);
        PointF controlPointA = new PointF(-70, screenLongSide * 0.1963f);
        PointF controlPointB = new PointF(-30, screenLongSide * 0.2163f);
        PointF end = new PointF(0, screenLongSide * 0.23684f);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x "+end.x);
        firstPhaseAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPointA, controlPointB), start, end);
        firstPhaseAnimator.addUpdateListener(positionUpdater);
        firstPhaseAnimator.setDuration((long) (DURATION_SECONDS*1000*FIRST_PHASE_RATIO));
        //阶段二
        controlPointA = new PointF(end.x + 20, end.y + 25);
        controlPointB = new PointF(end.x + 40, end.y + 50);
        PointF end2 = new PointF(end.x + 60, end.y + 75);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x "+end2.x);
        secondPhaseAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPointA, controlPointB), end, end2);
        secondPhaseAnimator.addUpdateListener(positionUpdater);
        secondPhaseAnimator.setDuration((long) (DURATION_SECONDS*1000*SECOND_PHASE_RATIO));

        // Both control points are the same. Phase 3 carries the plane 2 short sides right and 1.6
        // short sides down in about one second. For short 1080 and long 1920, that runs from (60,
        // ~530) to (2220, ~2258), well off screen.
        controlPointA = new PointF(end2.x + screenShortSide, end2.y + screenShortSide*0.8f);
        controlPointB = new PointF(end2.x + screenShortSide, end2.y + screenShortSide*0.8f);
        PointF end3 = new PointF(end2.x + screenShortSide*2f, end2.y + screenShortSide*1.6f);
        thirdPhaseAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPointA, controlPointB), end2, end3);
        thirdPhaseAnimator.addUpdateListener(positionUpdater);
        thirdPhaseAnimator.setDuration((long) (DURATION_SECONDS*1000* THIRD_PHASE_RATIO));

        AnimatorSet set = new AnimatorSet();
        // Each phase starts when the one before it ends, so the whole set lasts the same as the
        // scale sequence.
        set.playSequentially(firstPhaseAnimator, secondPhaseAnimator, thirdPhaseAnimator);
        return set;
    }

    ImageView planeImage;

    /**
     * 创建缩放动画
     */
    private Animator createScaleAnimator(View scaleView) {
        // The factor makes the plane's unscaled width 40% of the short side. For short side 1080
        // and layout width 200, the factor is 1080 / 500 = 2.16. With width 0 the factor stays -1.
        if (scaleFactor < 0) {
            float w = (float) planeLayout.getWidth();
            if (w > 0) {
                scaleFactor = (float) screenShortSide / (w * 2.5f);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: "+scaleFactor);
        float scale;
        // The fallback scale is 1 when no width was available, or when the factor is effectively
        // zero.
        if (scaleFactor < 0.000001f) {
            scale = 1f;
        } else {
            scale = scaleFactor;
        }
        // With factor 2.16 the plane scales 0.648 → 4.32 → 4.752 → 6.48 across the three phases.
        float startScale = 0.3f * scale;
        float endScale = 2.0f * scale;
        float midHScale = 2.2f * scale; // second phase
        float finalScale = 3f * scale;
        return createScaleSequence(planeLayout, startScale, endScale, midHScale, finalScale);
    }

    /**
     * 缩放动画序列
     */
    private Animator createScaleSequence(View scaleView, float startScale, float endScale, float midHScale, float finalScale) {
        // Each scale phase uses the same duration as the translation phase it pairs with, so
        // growth and movement change pace together.
        ObjectAnimator phase1 = ObjectAnimator.ofPropertyValuesHolder(scaleView, PropertyValuesHolder.ofFloat("scaleX", startScale, endScale), PropertyValuesHolder.ofFloat("scaleY", startScale, endScale));
        phase1.setDuration((long) (DURATION_SECONDS*1000* FIRST_PHASE_RATIO));

        ObjectAnimator phase2 = ObjectAnimator.ofPropertyValuesHolder(scaleView, PropertyValuesHolder.ofFloat("scaleX", endScale, midHScale), PropertyValuesHolder.ofFloat("scaleY", endScale, midHScale));
        phase2.setDuration((long) (DURATION_SECONDS*1000* SECOND_PHASE_RATIO));

        ObjectAnimator phase3 = ObjectAnimator.ofPropertyValuesHolder(scaleView, PropertyValuesHolder.ofFloat("scaleX", midHScale, finalScale), PropertyValuesHolder.ofFloat("scaleY", midHScale, finalScale));
        phase3.setDuration((long) (DURATION_SECONDS*1000* THIRD_PHASE_RATIO));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(phase1, phase2, phase3);
        return set;
    }

}
