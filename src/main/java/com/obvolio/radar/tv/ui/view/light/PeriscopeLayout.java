/*
 * Plays a floating like effect. Each addLikeView call adds an image, picked at random from
 * nineteen drawables, at the bottom centre. It then moves the image along a random curved path to
 * the top edge while it scales and fades, and removes it when the animation ends. The path start
 * and its random points use the size cached in onMeasure, so likes added before the first measure
 * use zero sizes. Every like shares one LayoutParams object sized to the first drawable, and
 * setHorizontalOffset shifts it through its left margin.
 */
package com.obvolio.radar.tv.ui.view.light;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.plane.evaluator.BezierEvaluator;

import java.util.Random;

/**
 * PeriscopeLayout emulates the "periscope" effect when a user clicks to "like"
 * something.
 */
public class PeriscopeLayout extends RelativeLayout {

    private int viewWidth; // The width of this view
    private int viewHeight; // The height of this view

    /**
     * Taken from the first drawable only, so every like view gets this size whatever image it
     * shows.
     */
    private int drawableHeight, drawableWidth; // The drawable's width and height

    /**
     * The same instance is given to every added like view, so a change to it affects all of them.
     */
    private LayoutParams layoutParams; // The layout params used to size the likes.
    private Random random; // Used to get random values

    private Interpolator linearInterpolator;
    private Interpolator accelerateInterpolator;
    private Interpolator decelerateInterpolator;
    private Interpolator accelerateDecelerateInterpolator;
    private Interpolator[] interpolators;

    private Drawable[] likeDrawables;

    /**
     * Extra pixels added to the x of each path start and to the shared left margin.
     */
    private int horizontalOffset = 0;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The nineteen drawables are loaded once per layout, and addLikeView picks any index from
        // zero to eighteen.
        likeDrawables = new Drawable[19];
        likeDrawables[0] = getResources().getDrawable(R.drawable.icon_like_1);
        likeDrawables[1] = getResources().getDrawable(R.drawable.icon_like_2);
        likeDrawables[2] = getResources().getDrawable(R.drawable.icon_like_3);
        likeDrawables[3] = getResources().getDrawable(R.drawable.icon_like_4);
        likeDrawables[4] = getResources().getDrawable(R.drawable.icon_like_5);
        likeDrawables[5] = getResources().getDrawable(R.drawable.icon_like_6);
        likeDrawables[6] = getResources().getDrawable(R.drawable.icon_like_7);
        likeDrawables[7] = getResources().getDrawable(R.drawable.icon_like_8);
        likeDrawables[8] = getResources().getDrawable(R.drawable.icon_like_9);
        likeDrawables[9] = getResources().getDrawable(R.drawable.icon_like_10);
        likeDrawables[10] = getResources().getDrawable(R.drawable.icon_like_11);
        likeDrawables[11] = getResources().getDrawable(R.drawable.icon_like_12);
        likeDrawables[12] = getResources().getDrawable(R.drawable.icon_like_13);
        likeDrawables[13] = getResources().getDrawable(R.drawable.icon_like_14);
        likeDrawables[14] = getResources().getDrawable(R.drawable.icon_like_15);
        likeDrawables[15] = getResources().getDrawable(R.drawable.icon_like_16);
        likeDrawables[16] = getResources().getDrawable(R.drawable.icon_like_17);
        likeDrawables[17] = getResources().getDrawable(R.drawable.icon_like_18);
        likeDrawables[18] = getResources().getDrawable(R.drawable.icon_like_19);

        drawableHeight = likeDrawables[0].getIntrinsicHeight();
        drawableWidth = likeDrawables[0].getIntrinsicWidth();

        layoutParams = new LayoutParams(drawableWidth, drawableHeight);
        // These bottom-centre rules place a new like until its path animation starts moving it
        // with setX and setY.
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        random = new Random();

        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

        // createAnimator picks one of these four at random for each like.
        interpolators = new Interpolator[]{linearInterpolator, accelerateInterpolator, decelerateInterpolator, accelerateDecelerateInterpolator};
    }

    public void setHorizontalOffset(int offset){
        horizontalOffset = offset;
        // The margin is set on the shared params, so views already added pick it up at their next
        // layout, while the offset also moves the start point of later paths.
        layoutParams.leftMargin = horizontalOffset;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // createPathAnimator and randomPoint need this layout's size, so it is cached here; both
        // values stay zero until the first measure.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void addLikeView() {
        final ImageView like = new ImageView(getContext());
        like.setImageDrawable(likeDrawables[random.nextInt(likeDrawables.length)]);
        like.setLayoutParams(layoutParams);

        addView(like);

        // The listener removes the view when its animation ends, so finished likes do not pile up
        // as children.
        Animator set = createAnimator(like);
        set.addListener(new RemoveViewListener(like));
        set.start();
    }

    private Animator createAnimator(View like) {

        AnimatorSet scaleAnimator = createAlphaScaleAnimator(like);
        ValueAnimator pathAnimator = createPathAnimator(like);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, pathAnimator);
        // AnimatorSet hands this interpolator to its child animations, so each like gets one of
        // four speed curves; nextInt(4) matches the array length.
        animatorSet.setInterpolator(interpolators[random.nextInt(4)]);
        animatorSet.setTarget(like);
        return animatorSet;
    }

    private AnimatorSet createAlphaScaleAnimator(View like) {
        // The final scale lies in (0.5, 1.0]. For example, nextFloat 0.4 gives 1.0 - 0.2 = 0.8, so
        // this like grows from 0.2 to 0.8 of its size in 500 ms.
        float scale = 1.0f - random.nextFloat() * 0.5f;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(like, View.ALPHA, 0.2f, 1f);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(like, View.SCALE_X, 0.2f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(like, View.SCALE_Y, 0.2f, scale);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(like);
        return set;
    }


    private ValueAnimator createPathAnimator(View like) {
        // The path starts at the bottom centre, shifted by horizontalOffset, and ends at a random
        // x on the top edge. With width 600, height 800, an 80 by 80 drawable and offset 0, it
        // starts at (260, 720). The end x bound falls back to 1 when the width is zero, because
        // nextInt needs a positive bound.
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(2), randomPoint(1)),
                //PointF 起点位置
                new PointF((viewWidth - drawableWidth) / 2 + horizontalOffset, viewHeight - drawableHeight),
                //PointF 终点位置,这个点要比较随机
                new PointF(random.nextInt(getWidth() == 0 ? 1 : getWidth()), 0));


        animator.addUpdateListener(new PositionUpdateListener(like));
        animator.setTarget(like);
        // The path runs 3000 ms, six times the 500 ms scale and fade-in, so the combined set ends
        // when the path does.
        animator.setDuration(3000);
        return animator;
    }

    private PointF randomPoint(int index) {

        // For large drawables the margin is capped at half of 100 px.
        int size = drawableWidth > 100 ? 100 : drawableWidth;

        PointF pointF = new PointF();
        // A bound below one falls back to 1, which gives 0, since nextInt rejects zero or negative
        // bounds. With width 600 and size 80, x lies in [0, 560).
        pointF.x = random.nextInt((viewWidth - size / 2) > 0 ? (viewWidth - size / 2) : 1);
        // Dividing by index keeps the point from randomPoint(2) in the upper half. With height 800
        // and size 80, y is below 760, or below 380 for index 2.
        pointF.y = random.nextInt((viewHeight - size / 2) > 0 ? (viewHeight - size / 2) : 1) / index;
        return pointF;
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public PositionUpdateListener(View target) {
            this.view = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Places the view at each evaluated point and fades it as the path progresses, for
            // example alpha 0.5 at the halfway fraction.
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
            view.setAlpha(1 - valueAnimator.getAnimatedFraction());
        }
    }

    private class RemoveViewListener extends AnimatorListenerAdapter {

        private View view;

        public RemoveViewListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Runs once the whole set, path included, has finished.
            removeView(view);
        }
    }

}
