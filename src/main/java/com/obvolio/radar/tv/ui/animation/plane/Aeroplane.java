/*
 * Drives a roughly nine-second plane effect: the plane layout follows three chained curved
 * segments while growing, two clouds move alongside it at a fixed scale, and two turbine frame
 * animations run while the flight runs. Positions come from the screen's short and long sides,
 * measured once in init, and scales come from view widths read when the animators are first built.
 * startFlight posts the build, creates the combined AnimatorSet once and restarts it on later
 * calls. cancelFlight drops the set so the next start rebuilds it, and release detaches listeners
 * and stops everything for good.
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
import android.graphics.drawable.AnimationDrawable;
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
import java.util.Set;

public class Aeroplane extends RelativeLayout implements EffectAnimation {

    /**
     * Each phase length is its share times this total, about 2500, 5500 and 1000 ms. The plane
     * path, the plane scale and both clouds use the same three phases, so their stages switch at
     * the same moments.
     */
    private static float TOTAL_DURATION = 9000;
    private static float PHASE_ONE_PERCENT = 2500 / TOTAL_DURATION;//阶段一占整个动画的百分比
    private static float PHASE_TWO_PERCENT = 5500 / TOTAL_DURATION;//阶段二占整个动画的百分比
    private static float PHASE_THREE_PERCENT = 1000 / TOTAL_DURATION;//阶段三占整个动画的百分比

    private PointF planeStart;
    private PointF planeEnd;

    private View planeLayout;
    ImageView planeImage;

    private ImageView leftTurbine;
    private ImageView rightTurbine;
    private ImageView frontCloud;
    private ImageView backCloud;

    /**
     * Both are set by measureScreen regardless of orientation; a 1920x1080 display gives shortSide
     * 1080 and longSide 1920.
     */
    private int shortSide;//记录屏幕短边长度
    private int longSide;//记录屏幕长边长度

    /**
     * -1 marks a scale that is not computed yet. It stays -1 until the view has a measured width
     * and is kept after that.
     */
    private float planeScale = -1f;
    private float cloudScale = -1f;

    /**
     * Set once by release; after that startFlight does nothing, including runs that were already
     * posted.
     */
    private boolean destroyed;

    private Set<AnimationListener> listeners = new HashSet<>();//监听集合

    /**
     * Shared by the three plane path animators, which run one after another. setX/setY place the
     * layout's left and top edges at the evaluated point instead of offsetting it.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF position = (PointF) animation.getAnimatedValue();
            planeLayout.setX(position.x);
            planeLayout.setY(position.y);
        }
    };

    private Animator.AnimatorListener endListener;
    private AnimationDrawable leftTurbineAnim;
    private AnimationDrawable rightTurbineAnim;
    private AnimatorSet flightAnimator;
    ValueAnimator planeMoveAnimator;
    ValueAnimator planeCurveAnimator;
    ValueAnimator planeFlyAnimator;

    public Aeroplane(Context context) {
        super(context);
        init(context);
    }

    public Aeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Aeroplane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("aeroplane", "onDetachedFromWindow: ");
        // Leaving the window mid-flight makes end() jump to the final values and still fire the
        // end callback, so the view is hidden and listeners hear that the flight finished.
        endFlightIfRunning();
    }

    private void endFlightIfRunning() {
        if (flightAnimator != null && flightAnimator.isRunning()) {
            flightAnimator.end();
            stopTurbines();
        }
    }

    private void measureScreen() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Fallbacks for a display that reports a size under 10 px, so the later ratios never start
        // from a near-zero screen.
        shortSide = size.x < size.y ? size.x : size.y;
        longSide = size.x < size.y ? size.y : size.x;
        if (shortSide < 10) {
            shortSide = 720;
        }
        if (longSide < 10) {
            longSide = 1280;
        }
    }

    private void init(Context context) {
        planeStart = new PointF();
        planeEnd = new PointF();

        measureScreen();
        Log.d("aeroplane init", "screen width : " + shortSide + ", height : " + longSide);

        //按照屏幕大小计算各动画关键位置偏移量
        //准备阶段
        planeStart.x = -shortSide * 0.1f;
        planeStart.y = longSide * 0.2098f;

        //合并阶段的终点/分离阶段的起点
        planeEnd.x = shortSide * 1.8f;
        planeEnd.y = longSide * 0.7121f;

        View rot = inflate(context, R.layout.widget_dynamic_gift, null);
        frontCloud = rot.findViewById(R.id.front_cloud);
        backCloud = rot.findViewById(R.id.back_cloud);
        planeLayout = rot.findViewById(R.id.plane_layout);
        planeImage = rot.findViewById(R.id.iv_aeroplane);
        leftTurbine = rot.findViewById(R.id.left_turbine);
        rightTurbine = rot.findViewById(R.id.right_turbine);
        // Scaling around the top-left corner keeps the point set by positionUpdater fixed while
        // the plane grows.
        planeLayout.setPivotX(0f);
        planeLayout.setPivotY(0f);
        this.addView(rot);
    }

    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void start() {
        startFlight();
    }

    @Override
    public void addInterpolator(AnimationListener listener) {
        addListener(listener);
    }

    /**
     * Posting runs the build on a later pass of the view's message queue. destroyed is checked
     * again inside because release may run in between.
     */
    public void startFlight() {
        if (!destroyed) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    setVisibility(View.VISIBLE);
                    startTurbines();
                    // The set is built once and then restarted, so its paths keep the sizes read
                    // at the first build; only cancelFlight clears it and forces a rebuild.
                    if (flightAnimator == null) {
                        if (endListener == null) {
                            endListener = new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    for (AnimationListener listener : listeners) {
                                        listener.onAnimationStart();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Runs whenever the set ends, including after end() or
                                    // cancel(), so the turbines never keep spinning on a hidden
                                    // view.
                                    setVisibility(View.GONE);
                                    stopTurbines();
                                    for (AnimationListener listener : listeners) {
                                        listener.onAnimationEnd();
                                    }
                                }
                            };
                        }
                        flightAnimator = new AnimatorSet();
                        flightAnimator.playTogether(getPlaneAnimator(), getCloudAnimator());
                        flightAnimator.addListener(endListener);
                    }
                    flightAnimator.start();
                }
            });
        }
    }

    /**
     * A cancel still reaches endListener's onAnimationEnd while it is attached, which hides the
     * view and notifies listeners; the next startFlight builds a fresh set.
     */
    public void cancelFlight() {
        stopTurbines();
        if (flightAnimator != null) {
            flightAnimator.cancel();
            flightAnimator = null;
        }
    }

    /**
     * Repeated calls are ignored through destroyed. endListener is detached and listeners cleared
     * before cancelFlight, so the final cancel neither hides the view through the callback nor
     * notifies anyone.
     */
    public void release() {
        if (!destroyed) {
            destroyed = true;
            clearListeners();
            if (flightAnimator != null) {
                flightAnimator.removeListener(endListener);
                endListener = null;
            }

            // The three path animators only exist after a first build, so the shared updater is
            // detached and dropped only in that case.
            if (planeMoveAnimator != null
                    && planeCurveAnimator != null
                    && planeFlyAnimator != null) {
                planeMoveAnimator.removeUpdateListener(positionUpdater);
                planeCurveAnimator.removeUpdateListener(positionUpdater);
                planeFlyAnimator.removeUpdateListener(positionUpdater);
                planeMoveAnimator = null;
                planeCurveAnimator = null;
                planeFlyAnimator = null;
                positionUpdater = null;
            }

            cancelFlight();
        }
    }

    private Animator getPlaneAnimator() {
        View view = planeLayout;
        Animator translationAnim = createPlaneMoveAnimator(view);
        Animator scaleAnim = createPlaneScaleAnimator(view);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationAnim, scaleAnim);
        return animatorSet;
    }


    /**
     * Three sequential BezierEvaluator segments: each evaluator is built with two extra points,
     * and the animator supplies the segment's start and end values. With longSide 1920, phase one
     * runs from (-100, 338.5) to (0, 454.7). Phase two adds (60, 75) to reach (60, 529.7), with
     * evaluator points at one and two thirds of that step. With shortSide 1080, phase three ends
     * at (2220, 2257.7).
     */
    private Animator createPlaneMoveAnimator(View moveTarget) {
        //阶段一(准备)控制点偏移
        float h = longSide;
        PointF phaseOnePointOne = new PointF(-100, 0.1763f * h);
        PointF phaseOneStart = new PointF(-70, 0.1963f * h);
        PointF phaseOneEnd = new PointF(-30, 0.2163f * h);
        PointF phaseOnePointTwo = new PointF(0, 0.23684f * h);

        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + phaseOnePointTwo.x);

        //阶段二控制点偏移(合并)
        PointF phaseTwoStart = phaseOnePointTwo;
        // Offsets are fixed pixels from phase one's end value, so the second segment picks up
        // exactly where the first stops.
        PointF phaseTwoEnd = new PointF(phaseTwoStart.x + 60.0F, phaseTwoStart.y + 75.0F);
        PointF phaseTwoPointOne = new PointF(phaseTwoStart.x + 20.0F, phaseTwoStart.y + 25.0F);
        PointF phaseTwoPointTwo = new PointF(phaseTwoStart.x + 40.0F, phaseTwoStart.y + 50.0F);

        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + phaseTwoEnd.x);

        //阶段三控制点偏移(移出屏幕)
        PointF phaseThreeStart = phaseTwoEnd;
        PointF phaseThreePointOne = new PointF(phaseThreeStart.x + shortSide, phaseThreeStart.y + shortSide * 0.8f);
        // Both evaluator points are equal, halfway along the straight line to phaseThreeEnd.
        PointF phaseThreePointTwo = new PointF(phaseThreeStart.x + shortSide, phaseThreeStart.y + shortSide * 0.8f);
        PointF phaseThreeEnd = new PointF(phaseThreeStart.x + shortSide * 2, phaseThreeStart.y + shortSide * 1.6f);

        planeMoveAnimator = ValueAnimator
                .ofObject(new BezierEvaluator(phaseOneStart, phaseOneEnd), phaseOnePointOne, phaseOnePointTwo);
        planeMoveAnimator.addUpdateListener(positionUpdater);
        planeMoveAnimator.setDuration((long) (TOTAL_DURATION * PHASE_ONE_PERCENT));

        planeCurveAnimator = ValueAnimator
                .ofObject(new BezierEvaluator(phaseTwoPointOne, phaseTwoPointTwo), phaseTwoStart, phaseTwoEnd);
        planeCurveAnimator.addUpdateListener(positionUpdater);
        planeCurveAnimator.setDuration((long) (TOTAL_DURATION * PHASE_TWO_PERCENT));

        planeFlyAnimator = ValueAnimator
                .ofObject(new BezierEvaluator(phaseThreePointOne, phaseThreePointTwo), phaseThreeStart, phaseThreeEnd);
        planeFlyAnimator.addUpdateListener(positionUpdater);
        planeFlyAnimator.setDuration((long) (TOTAL_DURATION * PHASE_THREE_PERCENT));

        AnimatorSet allObjAnimator = new AnimatorSet();
        allObjAnimator.playSequentially(planeMoveAnimator, planeCurveAnimator, planeFlyAnimator);
        return allObjAnimator;
    }

    /**
     * The scale makes the plane layout span shortSide / 2.5. For example, width 300 on a 1080 side
     * gives 1.44 and stages 0.432, 2.88, 3.168 and 4.32. If the width is still 0, planeScale stays
     * -1 and the guard below uses a base of 1.
     */
    private Animator createPlaneScaleAnimator(View scaleTarget) {
        if (planeScale < 0) {
            float width = planeLayout.getWidth();
            if (width > 0) {
                planeScale = shortSide / (2.5f * width);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + planeScale);
        float baseScale = planeScale < 0.000001f ? 1.0F : planeScale;

        float startScale = 0.3F * baseScale;
        float secondScale = 2.0F * baseScale;
        float thirdScale = 2.2F * baseScale;
        float endScale = 3.0F * baseScale;
        return createScaleAnimator(scaleTarget, startScale, secondScale, thirdScale, endScale);
    }

    private Animator getCloudAnimator() {
        Animator backCloudEntry = createCloudEntryAnimator(backCloud);
        Animator backCloudScale = createBackCloudScaleAnimator(backCloud);
        Animator frontCloudEntry = createFrontCloudAnimator(frontCloud);
        Animator cloudScale = createFrontCloudScaleAnimator(frontCloud);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                backCloudEntry,
                backCloudScale,
                frontCloudEntry,
                cloudScale
        );
        return set;
    }

    /**
     * 创建从远景闪现的云运动动画
     *
     * @param cloudEntry 要运动的视图
     * @return 完整的动画Animator
     */

    private Animator createCloudEntryAnimator(View cloudEntry) {
        // Factors that map the fixed coordinates below onto this screen; with shortSide 1080 and
        // longSide 1920, x is about 4.11 and y about 2.88.
        float x = shortSide * 675F / 177187.5f;
        float y = longSide * 1F / 667F;

        PointF cloudPointOne = new PointF(137F * x, 286F * y);
        PointF cloudPointTwo = new PointF(x * 155F, y * 307F);

        // Enters from the right at longSide - shortSide / 2, e.g. (1080, 1380), and stops above
        // cloudPointTwo by half the plane image's height.
        PointF start = new PointF(shortSide, longSide - shortSide / 2f);
        PointF end = new PointF(cloudPointTwo.x, cloudPointTwo.y - planeImage.getHeight() / 2);
        ObjectAnimator phaseOnAnim = ObjectAnimator.ofPropertyValuesHolder(cloudEntry,
                PropertyValuesHolder.ofFloat("translationX", start.x, end.x),
                PropertyValuesHolder.ofFloat("translationY", start.y, end.y))
                .setDuration((long) (TOTAL_DURATION * PHASE_ONE_PERCENT));

        // Subtracting the horizontal travel from Y moves the cloud up-left at 45 degrees; with x
        // about 4.11 that is roughly 74 px on each axis.
        float phaseTwoEndY = end.y - (end.x - cloudPointOne.x);
        ObjectAnimator phaseTwoAnim = ObjectAnimator.ofPropertyValuesHolder(cloudEntry,
                PropertyValuesHolder.ofFloat("translationX", end.x, cloudPointOne.x),
                PropertyValuesHolder.ofFloat("translationY", end.y, phaseTwoEndY))
                .setDuration((long) (TOTAL_DURATION * PHASE_TWO_PERCENT));
        ObjectAnimator phaseThreeAnim = ObjectAnimator.ofPropertyValuesHolder(cloudEntry,
                PropertyValuesHolder.ofFloat("translationX", cloudPointOne.x, cloudPointOne.x - 80),
                PropertyValuesHolder.ofFloat("translationY", phaseTwoEndY, phaseTwoEndY - 80))
                .setDuration((long) (TOTAL_DURATION * PHASE_THREE_PERCENT));

        AnimatorSet allObjAnim = new AnimatorSet();
        allObjAnim.playSequentially(phaseOnAnim, phaseTwoAnim, phaseThreeAnim);
        return allObjAnim;
    }


    /**
     * 远景云朵的缩放效果
     *
     * @param cloudScale 要运动的视图
     * @return 完整的动画Animator
     */
    private Animator createBackCloudScaleAnimator(View cloudScale) {
        // Every phase gets the same value, so the back cloud only holds 1.3 times the cloud base
        // scale, or 1.3 while frontCloud is unmeasured.
        float scale = 1.3F * (getCloudBaseScale() < 0.000001F ? 1F : getCloudBaseScale());

        //阶段一(闪现)缩放比例，不进行缩放
        float startScaleValue = scale;
        //阶段二(缩小)缩放比例，不进行缩放
        float secondScale = scale;
        //阶段三(放大)缩放比例，不进行缩放
        float thirdScale = scale;
        //结束值
        float endScaleValue = scale;
        return createScaleAnimator(cloudScale, startScaleValue, secondScale, thirdScale, endScaleValue);
    }


    /**
     * 从近景云朵的运动路径
     *
     * @param cloudEntry 要运动的视图
     * @return 完整的动画Animator
     */
    private Animator createFrontCloudAnimator(View cloudEntry) {
        float x = shortSide * 675F / 177187.5f;
        float y = longSide * 1F / 667F;

        //使用适配比例的x,y
        PointF cloudStart = new PointF(0F * x - planeLayout.getWidth() / 2, 140F * y);
        PointF cloudEnd = new PointF(132.5F * x, 286F * y);
        PointF cloudPoint = new PointF(159F * x, 307F * y);

        // Each target is shifted by half the cloud's width and height. Middle point 1 lies 80% of
        // the way from cloudStart to cloudEnd and middle point 2 halfway, so phase two moves the
        // cloud back toward cloudStart.
        float cloudMiddleX1 = cloudEnd.x - frontCloud.getWidth() / 2 - (cloudEnd.x - cloudStart.x) * .2f;
        float cloudMiddleY1 = cloudEnd.y - frontCloud.getHeight() / 2 - (cloudEnd.y - cloudStart.y) * .2f;
        float cloudMiddleX2 = cloudStart.x - frontCloud.getWidth() / 2 + (cloudEnd.x - cloudStart.x) * .5f;
        float cloudMiddleY2 = cloudStart.y - frontCloud.getHeight() / 2 + (cloudEnd.y - cloudStart.y) * .5f;

        float cloudMiddleX3 = shortSide * 2 / 3f;

        PointF start = new PointF(shortSide, shortSide);
        PointF end = new PointF(cloudMiddleX1, cloudMiddleY1);
        ObjectAnimator phaseOneAnim = ObjectAnimator.ofPropertyValuesHolder(cloudEntry,
                PropertyValuesHolder.ofFloat("translationX", start.x, end.x),
                PropertyValuesHolder.ofFloat("translationY", start.y, end.y))
                .setDuration((long) (TOTAL_DURATION * PHASE_ONE_PERCENT));

        ObjectAnimator phaseTwoAnim = ObjectAnimator.ofPropertyValuesHolder(cloudEntry,
                PropertyValuesHolder.ofFloat("translationX", cloudMiddleX1, cloudMiddleX2),
                PropertyValuesHolder.ofFloat("translationY", cloudMiddleY1, cloudMiddleY2))
                .setDuration((long) (TOTAL_DURATION * PHASE_TWO_PERCENT));

        // Exits to translationX -shortSide and translationY -50 minus a third of the cloud's
        // height.
        ObjectAnimator phaseThreeAnim = ObjectAnimator.ofPropertyValuesHolder(cloudEntry,
                PropertyValuesHolder.ofFloat("translationX", cloudMiddleX2, -shortSide),
                PropertyValuesHolder.ofFloat("translationY", cloudMiddleY2, -50 - frontCloud.getHeight() / 3))
                .setDuration((long) (TOTAL_DURATION * PHASE_THREE_PERCENT));


        AnimatorSet allObjAnim = new AnimatorSet();
        allObjAnim.playSequentially(phaseOneAnim, phaseTwoAnim, phaseThreeAnim);
        return allObjAnim;
    }


    /**
     * 近景云朵的缩放效果
     *
     * @param cloudScale 要运动的视图
     * @return 完整的动画Animator
     */
    private Animator createFrontCloudScaleAnimator(View cloudScale) {
        // An unmeasured base of -1 becomes 1; a measured base keeps the front cloud at that size
        // through all phases.
        float scale = getCloudBaseScale() * 1F;
        if (scale < 0.0F)
            scale = 1F;

        //阶段一(闪现)缩放比例，不进行缩放
        float startScaleValue = scale;
        //阶段二(缩小)缩放比例，不进行缩放
        float secondScale = scale;
        //阶段三(放大)缩放比例，不进行缩放
        float thirdScale = scale;
        //结束值
        float endScaleValue = scale;
        return createScaleAnimator(cloudScale, startScaleValue, secondScale, thirdScale, endScaleValue);
    }

    /**
     * shortSide * 5f / 5f reduces to shortSide / width, so the scaled front cloud is as wide as
     * the short side; a 540 px cloud on a 1080 side gives 2.0. The value stays -1 until frontCloud
     * has a width and is cached after that.
     */
    private float getCloudBaseScale() {
        if (cloudScale < 0) {
            float width = frontCloud.getWidth();
            if (width > 0) {
                cloudScale = shortSide * 5f / 5f / width;
            }
        }
        return cloudScale;
    }

    /**
     * Each phase starts from the previous stage's value, so stages must be passed in order; equal
     * values just hold the scale.
     */
    private Animator createScaleAnimator(View scaleTarget, float startScaleValue, float secondScale, float thirdScale, float endScaleValue) {
        ObjectAnimator phaseOneAnimator = ObjectAnimator.ofPropertyValuesHolder(scaleTarget,
                PropertyValuesHolder.ofFloat("scaleX", startScaleValue, secondScale),
                PropertyValuesHolder.ofFloat("scaleY", startScaleValue, secondScale))
                .setDuration((long) (TOTAL_DURATION * PHASE_ONE_PERCENT));
        ObjectAnimator phaseTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(scaleTarget,
                PropertyValuesHolder.ofFloat("scaleX", secondScale, thirdScale),
                PropertyValuesHolder.ofFloat("scaleY", secondScale, thirdScale))
                .setDuration((long) (TOTAL_DURATION * PHASE_TWO_PERCENT));
        ObjectAnimator phaseThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(scaleTarget,
                PropertyValuesHolder.ofFloat("scaleX", thirdScale, endScaleValue),
                PropertyValuesHolder.ofFloat("scaleY", thirdScale, endScaleValue))
                .setDuration((long) (TOTAL_DURATION * PHASE_THREE_PERCENT));


        AnimatorSet phaseAnimators = new AnimatorSet();
        phaseAnimators.playSequentially(phaseOneAnimator, phaseTwoAnimator, phaseThreeAnimator);
        return phaseAnimators;

    }

    /**
     * Each drawable is cached on first success. A null drawable leaves the field null and is
     * looked up again next time, while a drawable of another type fails the cast.
     */
    private void startTurbines() {
        if (leftTurbineAnim == null) {
            leftTurbineAnim = (AnimationDrawable) leftTurbine.getDrawable();
        }
        if (leftTurbineAnim != null) {
            leftTurbineAnim.start();
        }

        if (rightTurbineAnim == null) {
            rightTurbineAnim = (AnimationDrawable) rightTurbine.getDrawable();
        }
        if (rightTurbineAnim != null) {
            rightTurbineAnim.start();
        }
    }

    private void stopTurbines() {
        if (leftTurbineAnim != null) {
            leftTurbineAnim.stop();
        }
        if (rightTurbineAnim != null) {
            rightTurbineAnim.stop();
        }
    }

}
