/*
 * Plays a roughly nine-second fly-through of the plane layout. A posted start shows this layout,
 * builds one AnimatorSet the first time, and runs it. When the set ends, the layout is hidden and
 * registered listeners are told. The played set combines two parts that share the same three phase
 * durations: a three-phase path, where a shared update listener places the layout at each
 * Bezier-evaluated point, and a three-phase scale sequence. Cloud builders compute similar moves
 * and fixed scales for the two cloud views. Screen sides measured at construction drive every
 * coordinate, and detaching from the window ends a running set.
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
import java.util.Set;

/**
 * 飞机全动态
 */

public class HalloweenAeroplane extends RelativeLayout implements EffectAnimation {

    /**
     * The view that the path listener positions and the scale sequence resizes; initViews sets its
     * pivot to its top-left corner.
     */
    private View planeLayout;
    private ImageView planeImage;
    private ImageView leftTurbine;
    private ImageView rightTurbine;
    private ImageView frontCloud, backCloud;

    /**
     * Display sides in pixels, ordered so the short side is the smaller of width and height. They
     * are measured once at construction, so a later rotation or resize is not picked up.
     */
    private int screenShortSide;
    private int screenLongSide;
    /**
     * A negative value means not yet derived. Each scale is set once from a positive view width
     * and then reused by every later read.
     */
    private float planeScale = -1f, cloudScale = -1f;
    private PointF startPoint, endPoint;
    /**
     * Each phase lasts totalSeconds * 1000 * ratio, truncated to whole milliseconds: about 2500,
     * 5500 and 1000 ms. The three ratios add up to about 1, so every three-phase sequence spans
     * about nine seconds and switches phase at the same moments.
     */
    private static float totalSeconds = 9f;
    private static float firstPhaseRatio = 0.2777778f;
    private static float secondPhaseRatio = 0.6111111f;
    private static float thirdPhaseRatio = 0.11111111f;

    /**
     * Every constructor runs initViews, so the child views and screen sizes exist before any start
     * call.
     */
    public HalloweenAeroplane(Context context) {
        super(context);
        initViews(context);
    }

    public HalloweenAeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HalloweenAeroplane(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // end() jumps to the final values and fires onAnimationEnd, so detaching also hides this
        // view, clears started and notifies listeners.
        cancelAnimation();
    }

    private void cancelAnimation() {
        // Only a set that exists and is running is ended, so detaching before the first play or
        // after a finished run does nothing.
        if (planeAnimatorSet != null && planeAnimatorSet.isRunning()) {
            planeAnimatorSet.end();
        }
    }

    private void measureScreen() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        // Short side is min(x, y) and long side is max(x, y); a 1920x1080 landscape display gives
        // 1080 and 1920.
        screenShortSide = p.x < p.y ? p.x : p.y;
        screenLongSide = p.x < p.y ? p.y : p.x;
        // Sides under 10 px are replaced with 720 and 1280, so the positions and scales derived
        // from them never collapse to near zero.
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
        startPoint.x = - screenShortSide * 0.1f;
        startPoint.y = screenLongSide * 0.2098f;
        endPoint.x = screenShortSide * 1.8f;
        endPoint.y = screenLongSide * 0.7121f;

        // Inflated without a parent, then added as a child of this layout; the cloud, plane and
        // turbine views are looked up inside that root.
        View root = View.inflate(context, R.layout.widget_dynamic_gift_h, null);
        frontCloud = (ImageView) root.findViewById(R.id.front_cloud);
        backCloud = (ImageView) root.findViewById(R.id.back_cloud);
        planeLayout = root.findViewById(R.id.plane_layout);
        planeImage = root.findViewById(R.id.iv_aeroplane);
        leftTurbine = root.findViewById(R.id.left_turbine);
        rightTurbine = root.findViewById(R.id.right_turbine);
        // With the pivot at the top-left corner, scaling grows the layout right and down from the
        // point set by setX and setY, so each path point stays the layout's top-left corner while
        // it grows.
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);

        addView(root);
    }

    /**
     * Being a set, the same listener registered twice is notified once, and the notify loops
     * follow no fixed order.
     */
    private Set<AnimationListener> listeners = new HashSet<>();

    public void addListener(AnimationListener animatorListener) {
        listeners.add(animatorListener);
    }

    @Override
    public void start() {
        playAnimation();
    }

    @Override
    public void addInterpolator(AnimationListener interpolatorListener) {
        addListener(interpolatorListener);
    }

    private Animator.AnimatorListener animatorListener;

    private boolean started;
    private AnimatorSet planeAnimatorSet;

    public void playAnimation() {
        // started blocks a second post while a play is pending or running; onAnimationEnd resets
        // it so a later call can play again.
        if (!started) {
            started = true;
            // Deferred to the view's message queue, so building and starting run on the UI thread
            // after tasks already queued there.
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                    // The set is built once and restarted on later plays, so the path points and
                    // plane scale stay fixed from the first build.
                    if (planeAnimatorSet == null) {
                        if (animatorListener == null) {
                            animatorListener = new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    for (AnimationListener listener : listeners) {
                                        listener.onAnimationStart();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Hiding happens before listeners are notified. Clearing
                                    // started first lets a listener call start again from inside
                                    // this callback.
                                    setVisibility(View.GONE);
                                    started = false;
                                    for (AnimationListener listener : listeners) {
                                        listener.onAnimationEnd();
                                    }
                                }
                            };
                        }

                        planeAnimatorSet = new AnimatorSet();
                        // The outer set wraps the combined path-and-scale animator, so this
                        // listener sees one start and one end for the whole run.
                        planeAnimatorSet.playTogether(getPlaneAnimator());
                        planeAnimatorSet.addListener(animatorListener);
                    }
                    planeAnimatorSet.start();
                }
            });
        }
    }

    /**
     * Shared by all three move animators: each frame's PointF becomes the layout's x and y in its
     * parent.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF p = (PointF) (animation.getAnimatedValue());
            planeLayout.setX(p.x);
            planeLayout.setY(p.y);
        }
    };

    /**
     * Path and scale run side by side with matching phase lengths, so the plane grows in step with
     * each leg of its flight.
     */
    private Animator getPlaneAnimator() {
        View view = planeLayout;
        Animator animatorPath = createPathAnimator(view);
        Animator animatorScalePlane = createScaleAnimator(view);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorPath, animatorScalePlane);
        return animatorSet;
    }

    // 飞机路径的三段动画
    ValueAnimator firstMoveAnimator, secondMoveAnimator, thirdMoveAnimator;

    private Animator createPathAnimator(View view) {

        // Phase 1 enters from 100 px left of the edge to x = 0, with y given as fractions of the
        // long side. For a 1920 px long side, y goes from about 338 to about 455.
        PointF start = new PointF(-100, 0.1763f * screenLongSide);
        PointF ctrl1 = new PointF(-70, 0.1963f * screenLongSide);
        PointF ctrl2 = new PointF(-30, 0.2163f * screenLongSide);
        PointF end = new PointF(0, 0.23684f * screenLongSide);

        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end.x);

        firstMoveAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctrl1, ctrl2), start, end);
        firstMoveAnimator.addUpdateListener(updateListener);
        long duration = (long) (totalSeconds * 1000 * firstPhaseRatio);
        firstMoveAnimator.setDuration(duration);

        // Phase 2 starts exactly where phase 1 ended, so the plane does not jump. Over the long
        // middle phase it drifts only 60 px right and 75 px down, and its control points lie on
        // that same line.
        PointF start2 = end;
        PointF ctrl3 = new PointF(end.x + 20, end.y + 25);
        PointF ctrl4 = new PointF(end.x + 40, end.y + 50);
        PointF end2 = new PointF(end.x + 60, end.y + 75);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end2.x);

        secondMoveAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctrl3, ctrl4), start2, end2);
        secondMoveAnimator.addUpdateListener(updateListener);
        duration = (long) (totalSeconds * 1000 * secondPhaseRatio);
        secondMoveAnimator.setDuration(duration);

        PointF start3 = end2;
        // Phase 3 goes 2 short sides right and 1.6 short sides down from the phase 2 end, past the
        // screen edge, with both control points at the halfway offset. For a 1080 px short side
        // that is 2160 px right and 1728 px down.
        PointF ctrl5 = new PointF(end2.x + screenShortSide * 1.0f, end2.y + screenShortSide * 0.8f);
        PointF ctrl6 = new PointF(end2.x + screenShortSide * 1.0f, end2.y + screenShortSide * 0.8f);
        PointF end3 = new PointF(end2.x + 2 * (float) screenShortSide, end2.y + 1.6f * (float) screenShortSide);

        thirdMoveAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctrl5, ctrl6), start3, end3);
        thirdMoveAnimator.addUpdateListener(updateListener);
        duration = (long) (totalSeconds * 1000 * thirdPhaseRatio);
        thirdMoveAnimator.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        // Played in order, so each leg takes over from the previous end point.
        set.playSequentially(firstMoveAnimator, secondMoveAnimator, thirdMoveAnimator);
        return set;
    }

    // 根据屏幕短边与飞机布局宽度计算基础缩放比例，宽度未知时用 1
    private Animator createScaleAnimator(View view) {
        // planeScale is short side / (width * 2.5), so at this base the layout spans 40% of the
        // short side. Example: a 300 px wide layout on a 1080 px short side gives 1080 / 750 =
        // 1.44.
        if (planeScale < 0) {
            final int width = planeLayout.getWidth();
            if (width > 0) {
                planeScale = screenShortSide * 1f / (width * 2.5f);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + planeScale);
        float scale = planeScale;
        // While the layout width is still 0, planeScale stays -1 and the base falls back to 1, so
        // the sequence scales the unmeasured layout as is.
        if (scale < 0.000001f) {
            scale = 1.f;
        }
        // The scale grows from 0.3x to 2x, then to 2.2x, then to 3x of the base. With a base of
        // 1.44 that is about 0.43, 2.88, 3.17 and 4.32.
        final float m0 = scale * 0.3f;
        final float m1 = scale * 2.f;
        final float m2 = scale * 2.2f;
        final float m3 = scale * 3.f;

        return createScaleSequence(planeLayout, m0, m1, m2, m3);
    }

    /**
     * 云朵动画
     */
    private Animator getCloudAnimator() {
        // Both clouds get a move and a fixed scale, all four run side by side on the shared phase
        // durations.
        Animator backCloudMoveAnimator = createCloudMoveAnimator(backCloud);
        Animator backCloudPopAnimator = createCloudPopAnimator(backCloud);
        Animator frontCloudAnimator = createCloudPathAnimator(frontCloud);
        Animator frontCloudSettleAnimator = createCloudSettleAnimator(frontCloud);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backCloudMoveAnimator, backCloudPopAnimator, frontCloudAnimator, frontCloudSettleAnimator);
        return animatorSet;
    }

    // 后面云朵的三段位移动画
    private Animator createCloudMoveAnimator(View view) {
        // x units are multiplied by short side / 262.5 and y units by long side / 667. With 1080
        // and 1920 these are about 4.11 and 2.88, so (137, 286) lands near (564, 823).
        float widthFactor = 675 * screenShortSide / 177187.5f;//调节x的系数
        float heightFactor = screenLongSide / 667f;//调节y的系数

        PointF ctrl1 = new PointF(137 * widthFactor, 286 * heightFactor);
        PointF end = new PointF(155 * widthFactor, 307 * heightFactor);

        float startPointX = (float) screenShortSide;//屏幕外
        // Phase 1 starts at x = short side and y = long side minus half a short side. It ends at
        // the end point raised by half the plane image height, using integer division.
        float startPointY = screenLongSide - screenShortSide/2f;
        float endPointX = end.x;
        float endPointY = end.y - planeImage.getHeight()/2;

        // moveX is the x distance from ctrl1 to the end point, about 74 px with the numbers above.
        // Phase 2 uses it to move left to ctrl1.x and up by the same amount.
        float moveX = endPointX - ctrl1.x;
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", startPointX, endPointX);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", startPointY, endPointY);
        long duration = (long) (totalSeconds * 1000 * firstPhaseRatio);
        ObjectAnimator cloudMoveTo0Animator = ObjectAnimator.ofPropertyValuesHolder(view, pvh1, pvh2).setDuration(duration);

        PointF start2 = new PointF(endPointX, endPointY);
        PointF end2 = new PointF(ctrl1.x, endPointY - moveX);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("translationX", start2.x, end2.x);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("translationY", start2.y, end2.y);
        duration = (long) (totalSeconds * 1000 * secondPhaseRatio);
        ObjectAnimator cloudMoveTo1Animator = ObjectAnimator.ofPropertyValuesHolder(view, pvh3, pvh4).setDuration(duration);

        PointF start3 = end2;
        // Phase 3 moves a further 80 px left and 80 px up.
        PointF end3 = new PointF(end2.x - 80, end2.y - 80);
        PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("translationX", start3.x, end3.x);
        PropertyValuesHolder pvh6 = PropertyValuesHolder.ofFloat("translationY", start3.y, end3.y);
        duration = (long) (totalSeconds * 1000 * thirdPhaseRatio);
        ObjectAnimator cloudMoveTo2Animator = ObjectAnimator.ofPropertyValuesHolder(view, pvh5, pvh6).setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(cloudMoveTo0Animator, cloudMoveTo1Animator, cloudMoveTo2Animator);
        return set;
    }

    private Animator createCloudPopAnimator(View view) {
        // The cloud base scale falls back to 1 while unset (-1), is enlarged by 1.3, and is held
        // for all three phases.
        float m0 = getCloudBaseScale();
        if (m0 < 0.000001f) {
            m0 = 1.f;
        }
        m0 *= 1.3f;
        return createScaleSequence(view, m0, m0, m0, m0);
    }

    private Animator createCloudPathAnimator(View view) {

        float widthFactor = 675 * screenShortSide / 177187.5f;//调节x的系数
        float heightFactor = screenLongSide / 667f;//调节y的系数

        // start sits half the plane layout width left of x = 0 (integer division) at y unit 140,
        // and end1 is the target reference. The cloud offsets below subtract half the cloud's size
        // so each point lands on the cloud's center.
        PointF start = new PointF(0 * widthFactor - planeLayout.getWidth()/2, 140 * heightFactor);
        PointF end1 = new PointF(132.5f * widthFactor, 286 * heightFactor);
        PointF end2 = new PointF(159 * widthFactor, 307 * heightFactor);
        PointF end3 = new PointF(472 * widthFactor, 475 * heightFactor);
        float startPointX = (float) screenShortSide;//屏幕外
        float startPointY = (float) screenShortSide;//屏幕外
        // Phase 1 flies in from (short side, short side) to a point 20% short of end1 on the line
        // from start. With d = end1 - start, the target is end1 - 0.2d, centered on the cloud.
        float endPointX = end1.x - frontCloud.getWidth()/2 - 0.2f * (end1.x - start.x);
        float endPointY = end1.y - frontCloud.getHeight()/2 - 0.2f * (end1.y - start.y);
        PropertyValuesHolder pvh7 = PropertyValuesHolder.ofFloat("translationX", startPointX, endPointX);
        PropertyValuesHolder pvh8 = PropertyValuesHolder.ofFloat("translationY", startPointY, endPointY);
        long duration = (long) (totalSeconds * 1000 * firstPhaseRatio);
        ObjectAnimator frontCloudAnimator1 = ObjectAnimator.ofPropertyValuesHolder(view, pvh7, pvh8).setDuration(duration);

        startPointX = end1.x - frontCloud.getWidth()/2 - 0.2f * (end1.x - start.x);
        startPointY = end1.y - frontCloud.getHeight()/2 - 0.2f * (end1.y - start.y);
        // Phase 2 moves back from 80% to 50% of the way from start toward end1, again centered on
        // the cloud.
        endPointX = start.x - frontCloud.getWidth()/2 + 0.5f * (end1.x - start.x);
        endPointY = start.y - frontCloud.getHeight()/2 + 0.5f * (end1.y - start.y);
        PropertyValuesHolder pvh9 = PropertyValuesHolder.ofFloat("translationX", startPointX, endPointX);
        PropertyValuesHolder pvh10 = PropertyValuesHolder.ofFloat("translationY", startPointY, endPointY);
        duration = (long) (totalSeconds * 1000 * secondPhaseRatio);
        ObjectAnimator frontCloudAnimator2 = ObjectAnimator.ofPropertyValuesHolder(view, pvh9, pvh10).setDuration(duration);

        startPointX = start.x - frontCloud.getWidth()/2 + 0.5f * (end1.x - start.x);
        startPointY = start.y - frontCloud.getHeight()/2 + 0.5f * (end1.y - start.y);
        // Phase 3 leaves past the left edge at x = -short side and above the top at y = -50 minus
        // a third of the cloud height.
        endPointX = (float) -screenShortSide;
        endPointY = -50 - frontCloud.getHeight()/3;//屏幕外
        PropertyValuesHolder pvh11 = PropertyValuesHolder.ofFloat("translationX", startPointX, endPointX);
        PropertyValuesHolder pvh12 = PropertyValuesHolder.ofFloat("translationY", startPointY, endPointY);
        duration = (long) (totalSeconds * 1000 * thirdPhaseRatio);
        ObjectAnimator frontCloudAnimator3 = ObjectAnimator.ofPropertyValuesHolder(view, pvh11, pvh12).setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(frontCloudAnimator1, frontCloudAnimator2, frontCloudAnimator3);
        return set;
    }

    private Animator createCloudSettleAnimator(View view) {
        float m0 = getCloudBaseScale();
        // Unlike the pop animator, this holds the base scale without the 1.3 boost; only the unset
        // value -1 falls back to 1.
        if (m0 < 0) {
            m0 = 1f;
        }
        return createScaleSequence(view, m0, m0, m0, m0);
    }

    private float getCloudBaseScale() {
        if (cloudScale < 0) {
            final int width = frontCloud.getWidth();
            if (width > 0) {
                // screenShortSide * 5f / 5f / width equals short side / width, so at this scale
                // the front cloud spans the short side; a 270 px cloud on a 1080 px side gives 4.
                // Until the width is positive, -1 is returned and nothing is cached.
                cloudScale = screenShortSide * 5f / 5f / width;
            }
        }
        return cloudScale;
    }

    private Animator createScaleSequence(View view, float s0, float s1, float s2, float s3) {
        // scaleX and scaleY change together, s0 to s1, s1 to s2, then s2 to s3, each over its
        // phase duration. Passing four equal values therefore holds a fixed scale while keeping
        // the shared timing.
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", s0, s1),
                PropertyValuesHolder.ofFloat("scaleY", s0, s1))
                .setDuration((long) (totalSeconds * 1000 * firstPhaseRatio));
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", s1, s2),
                PropertyValuesHolder.ofFloat("scaleY", s1, s2))
                .setDuration((long) (totalSeconds * 1000 * secondPhaseRatio));
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", s2, s3),
                PropertyValuesHolder.ofFloat("scaleY", s2, s3))
                .setDuration((long) (totalSeconds * 1000 * thirdPhaseRatio));
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2, animator3);
        return set;
    }

}
