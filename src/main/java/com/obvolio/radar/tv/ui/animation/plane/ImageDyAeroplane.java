/*
 * Flies the plane layout through the same nine-second, three-phase path and scale animation, and
 * swaps in a remote plane picture on each play. A posted start shows this layout and loads the
 * first dynamic image URL from the gift info stored by setGifInfo into the plane image through
 * Glide. It then builds the AnimatorSet once and runs it; the end hides the layout, clears the
 * started flag and notifies registered listeners. All coordinates come from screen sides measured
 * at construction, and detaching from the window ends a running set.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.plane.evaluator.BezierEvaluator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 飞机全图片
 */

public class ImageDyAeroplane extends RelativeLayout implements AnimationElement {

    private View planeLayout;
    /**
     * Target of the Glide load. It is cleared before each load, so the previous gift's picture
     * does not show while the new one downloads.
     */
    ImageView planeImage;

    private int screenShortSide;
    private int screenLongSide;
    /**
     * planeScale stays negative until a positive layout width is read, then it is kept for every
     * later use.
     */
    private float planeScale = -1f, cloudScale = -1f;
    private PointF startPoint, endPoint;
    /**
     * Phase lengths are durationSeconds * 1000 * ratio truncated to milliseconds: about 2500, 5500
     * and 1000 ms, roughly nine seconds in total.
     */
    private static float durationSeconds = 9f;
    private static float firstPhaseRatio = 0.2777778f;
    private static float secondPhaseRatio = 0.6111111f;
    private static float thirdPhaseRatio = 0.11111111f;

    public ImageDyAeroplane(Context context) {
        super(context);
        initViews(context);
    }

    public ImageDyAeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ImageDyAeroplane(Context context, AttributeSet attrs, int defStyle) {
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
        // end() fires onAnimationEnd, so detaching also hides the view, resets started and
        // notifies listeners.
        cancelAnimation();
    }

    private void cancelAnimation() {
        if (planeAnimatorSet != null && planeAnimatorSet.isRunning()) {
            planeAnimatorSet.end();
        }
    }

    private void measureScreen() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        screenShortSide = p.x < p.y ? p.x : p.y;
        screenLongSide = p.x < p.y ? p.y : p.x;
        // A side reported under 10 px falls back to 720 or 1280, keeping derived positions usable.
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

        // Passing this as the parent attaches the layout's children to this view and returns this,
        // so the lookups below search the whole inflated tree.
        View root = View.inflate(context, R.layout.widget_dynamic_gift_paper, this);
        planeLayout = root.findViewById(R.id.plane_layout);
        planeImage = root.findViewById(R.id.iv_aeroplane);
        // A top-left pivot keeps the corner placed by setX and setY fixed while the scale sequence
        // enlarges the layout.
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);
    }

    /**
     * Being a set, a listener registered twice is notified once, and notification order is not
     * fixed.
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
        // The guard stops repeated start calls from queuing more plays until onAnimationEnd clears
        // it.
        if (!started) {
            started = true;
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                    // The image is loaded on every play before the set is built or restarted, so
                    // gift info stored any time before this runnable runs is used.
                    loadDynamicImage();
                    // Built only on the first play. Later plays restart the same set with the path
                    // points and scale computed then.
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
                                    // The view is hidden before listeners hear of the end.
                                    // Clearing started first lets a listener start another play
                                    // from here.
                                    setVisibility(View.GONE);
                                    started = false;
                                    for (AnimationListener listener : listeners) {
                                        listener.onAnimationEnd();
                                    }

                                }
                            };
                        }

                        planeAnimatorSet = new AnimatorSet();
                        planeAnimatorSet.playTogether(getPlaneAnimator());
                        planeAnimatorSet.addListener(animatorListener);
                    }
                    planeAnimatorSet.start();
                }
            });
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame's PointF from the evaluator becomes the layout's x and y; all three move
            // phases share this listener.
            PointF p = (PointF) (animation.getAnimatedValue());
            planeLayout.setX(p.x);
            planeLayout.setY(p.y);
        }
    };

    private Animator getPlaneAnimator() {
        View view = planeLayout;
        Animator animatorPath = createPathAnimator(view);
        Animator animatorScalePlane = createScaleAnimator(view);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorPath, animatorScalePlane);
        return animatorSet;
    }

    // 飞机路径的三段动画
    ValueAnimator firstMoveAnimator, secondMoveAnimator;
    ValueAnimator thirdMoveAnimator;

    private Animator createPathAnimator(View view) {

        // For a 1920 px long side, phase 1 runs from (-100, about 338) to (0, about 455).
        PointF start = new PointF(-100, 0.1763f * screenLongSide);
        PointF ctrl1 = new PointF(-70, 0.1963f * screenLongSide);
        PointF ctrl2 = new PointF(-30, 0.2163f * screenLongSide);
        PointF end = new PointF(0, 0.23684f * screenLongSide);

        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end.x);

        firstMoveAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctrl1, ctrl2), start, end);
        firstMoveAnimator.addUpdateListener(updateListener);
        long duration = (long) (durationSeconds * 1000 * firstPhaseRatio);
        firstMoveAnimator.setDuration(duration);

        PointF start2 = end;
        PointF ctrl3 = new PointF(end.x + 20, end.y + 25);
        PointF ctrl4 = new PointF(end.x + 40, end.y + 50);
        PointF end2 = new PointF(end.x + 60, end.y + 75);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end2.x);

        secondMoveAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctrl3, ctrl4), start2, end2);
        secondMoveAnimator.addUpdateListener(updateListener);
        duration = (long) (durationSeconds * 1000 * secondPhaseRatio);
        secondMoveAnimator.setDuration(duration);

        PointF start3 = end2;
        PointF ctrl5 = new PointF(end2.x + screenShortSide * 1.0f, end2.y + screenShortSide * 0.8f);
        PointF ctrl6 = new PointF(end2.x + screenShortSide * 1.0f, end2.y + screenShortSide * 0.8f);
        // Phase 3 ends 2 and 1.6 short sides right and down of the phase 2 end, which is well off
        // screen; for 1080 px that is +2160 and +1728.
        PointF end3 = new PointF(end2.x + 2 * (float) screenShortSide, end2.y + 1.6f * (float) screenShortSide);

        thirdMoveAnimator = ValueAnimator.ofObject(new BezierEvaluator(ctrl5, ctrl6), start3, end3);
        thirdMoveAnimator.addUpdateListener(updateListener);
        duration = (long) (durationSeconds * 1000 * thirdPhaseRatio);
        thirdMoveAnimator.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(firstMoveAnimator, secondMoveAnimator, thirdMoveAnimator);
        return set;
    }

    // 根据屏幕短边与飞机布局宽度计算基础缩放比例，宽度未知时用 1
    private Animator createScaleAnimator(View view) {
        if (planeScale < 0) {
            final int width = planeLayout.getWidth();
            if (width > 0) {
                // Example: a 360 px wide layout on a 1080 px short side gives 1080 / 900 = 1.2, so
                // the phases scale through 0.36, 2.4, 2.64 and 3.6.
                planeScale = screenShortSide * 1f / (width * 2.5f);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + planeScale);
        float scale = planeScale;
        if (scale < 0.000001f) {
            scale = 1.f;
        }
        final float m0 = scale * 0.3f;
        final float m1 = scale * 2.f;
        final float m2 = scale * 2.2f;
        final float m3 = scale * 3.f;

        return createScaleSequence(planeLayout, m0, m1, m2, m3);
    }

    /**
     * Four scale values give three consecutive ranges, each timed to one path phase, so size and
     * position change in step.
     */
    private Animator createScaleSequence(View view, float s0, float s1, float s2, float s3) {
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", s0, s1),
                PropertyValuesHolder.ofFloat("scaleY", s0, s1))
                .setDuration((long) (durationSeconds * 1000 * firstPhaseRatio));
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", s1, s2),
                PropertyValuesHolder.ofFloat("scaleY", s1, s2))
                .setDuration((long) (durationSeconds * 1000 * secondPhaseRatio));
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", s2, s3),
                PropertyValuesHolder.ofFloat("scaleY", s2, s3))
                .setDuration((long) (durationSeconds * 1000 * thirdPhaseRatio));
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2, animator3);
        return set;
    }

    // ---------------------------------------------------------------------------------------------
    // key code for dynamic image
    //----------------------------------------------------------------------------------------------

    private GiftItemInfo giftInfo;

    /**
     * The info is only stored; it takes effect when the next play runs loadDynamicImage.
     */
    public void setGifInfo(GiftItemInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    protected void loadDynamicImage() {
        // Needs a non-null info with a non-empty image list; otherwise the plane image keeps what
        // it already showed.
        if (giftInfo != null && giftInfo.getDynamic_image() != null && giftInfo.getDynamic_image().size() > 0) {
            planeImage.setImageDrawable(null);
            String url = giftInfo.getDynamic_image().get(0);
            LogUtil.log("debug_log", "ImageDyAeroplane string url: " + url);
            // Loaded with the application context, so the request is not bound to this view's
            // screen.
            Glide.with(getContext().getApplicationContext())
                    .load(url)
                    .fitCenter()
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                            // The load finishes asynchronously, so a result arriving after the run
                            // ended and hid the view is dropped rather than shown.
                            if (getVisibility() == View.VISIBLE) {
                                LogUtil.log("debug_log", "ImageDyAeroplane onResourceReady");
                                planeImage.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On failure only the exception message, or null when none is given,
                            // is logged; the plane image stays cleared.
                            super.onLoadFailed(e, errorDrawable);
                            LogUtil.log("debug_log", "ImageDyAeroplane string url: " + (e != null ? e.getMessage() : null));
                        }
                    });
        }
    }

}
