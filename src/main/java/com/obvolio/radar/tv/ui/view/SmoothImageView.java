/*
 * Animates a picture between a source rectangle in screen coordinates and its own laid-out bounds,
 * driving scale and translation from one progress value. transform sets the state and runs a 300
 * ms ValueAnimator that calls apply on every frame. At the end it resets the state to 0 and
 * reports the mode. setOriginalInfo must be called before a transform; until then apply leaves the
 * view untouched.
 */
package com.obvolio.radar.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that grows from the rectangle of the picture that was tapped (setOriginalInfo) to
 * its own bounds (transformIn) and shrinks back to it (transformOut). The listener hears the mode
 * of each finished transform: 1 in, 2 out. getTranformState is 1 while the view is growing.
 */
public class SmoothImageView extends ImageView {

    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;
    private int state;
    private TransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public int getTranformState() {
        return state;
    }

    public void transformIn() {
        transform(STATE_TRANSFORM_IN, 0f, 1f);
    }

    public void transformOut() {
        transform(STATE_TRANSFORM_OUT, 1f, 0f);
    }

    private void transform(final int mode, float from, float to) {
        // The state is 2 while shrinking, just as it is 1 while growing.
        state = mode;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state is cleared before the listener runs, so getTranformState reads 0
                // inside onTransformComplete.
                state = 0;
                if (transformListener != null) {
                    transformListener.onTransformComplete(mode);
                }
            }
        });
        animator.start();
    }

    /** progress 0 = on the original rectangle, 1 = on the view's own bounds. */
    private void apply(float progress) {
        int width = getWidth();
        int height = getHeight();
        // Zero sizes mean the view is not laid out yet or no source rectangle was set. Skipping
        // the frame avoids dividing by zero and leaves the view as it was.
        if (width == 0 || height == 0 || originalWidth == 0 || originalHeight == 0) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // At progress 0 the view is scaled down to the source size. For example, a 100x100 source
        // on a 1000x1000 view gives 0.1 on both axes, and 0.55 at progress 0.5.
        float scaleX = (float) originalWidth / width;
        float scaleY = (float) originalHeight / height;
        // With the pivot at the top-left corner, scaling keeps that corner fixed, and translation
        // alone places it on the source's top-left.
        setPivotX(0);
        setPivotY(0);
        setScaleX(scaleX + (1 - scaleX) * progress);
        setScaleY(scaleY + (1 - scaleY) * progress);
        // getLocationOnScreen already includes the current translation, so it is subtracted to get
        // the untranslated position. With the source at (50, 200) and the view at (0, 0), the X
        // offset is 50 at progress 0, 25 at 0.5 and 0 at 1.
        setTranslationX((originalLocationX - (location[0] - getTranslationX())) * (1 - progress));
        setTranslationY((originalLocationY - (location[1] - getTranslationY())) * (1 - progress));
    }
}
