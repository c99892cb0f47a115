/*
 * Flies a ball view along a quadratic curve while shrinking it, then swaps it for three pieces
 * that nudge outward and fade, and finally hides itself and notifies a listener. The gift
 * message's link URL carries JSON whose position picks one of three curves. play reads that style,
 * computePoints fills the curve's points, and animateStyle builds and starts one AnimatorSet that
 * runs the flight and then the burst. That set is kept in a field so that detaching from the
 * window can cancel it, and start waits for layout before playing.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.Random;

import org.json.JSONObject;

public class Cabbage extends FrameLayout implements AnimationElement {
    private static final String TAG = Cabbage.class.getSimpleName();
    private ViewGroup ballLayout;
    private ImageView ball;
    private ImageView piece1;
    private ImageView piece2;
    private ImageView piece3;
    private FrameLayout pieceContainer;

    private PathMeasure pathMeasure;
    private float[] pathPos;
    private Path path;
    private CustomMessageInfo gift;
    private Point screenSize;
    private Random random;
    private float density;
    /**
     * 185dp converted to pixels; both offsets scale every curve built in computePoints.
     */
    private float offsetX;
    private float offsetY;
    private PointF endPoint;
    private PointF controlPoint;
    private PointF startPoint;
    private AnimationListener listener;

    public Cabbage(Context context) {
        this(context, null);
    }

    public Cabbage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Cabbage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.widget_cabbage, this);
        pieceContainer = findViewById(R.id.piece_container);
        piece1 = findViewById(R.id.piece1);
        piece2 = findViewById(R.id.piece2);
        piece3 = findViewById(R.id.piece3);
        ball = findViewById(R.id.ball);
        ballLayout = findViewById(R.id.ball_layout);
        random = new Random();
        screenSize = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);
        density = getContext().getResources().getDisplayMetrics().density;
        offsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, getContext().getResources().getDisplayMetrics());
        offsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    public void setGiftAppearance(CustomMessageInfo gift) {
        this.gift = gift;
    }

    public void startWhenLaidOut() {
        if (ViewCompat.isLaidOut(this)) {
            play();
        } else {
            // Removing the listener first makes it one-shot, so later layout passes do not replay
            // the animation; from API 16 the removal method has the new name.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    play();
                }
            });
        }
    }

    public void play() {
        int style = getAnimationStyle();
        animateStyle(style);
    }

    private int position;

    /**
     * Reads data.position from the JSON in the link URL, shifts it to zero-based and clamps it to
     * 0..2. For example, position 5 becomes 4 and then 2, and a missing position (default 1) gives
     * 0. Any failure, such as a null gift or unparsable JSON, is logged and style 0 is returned.
     */
    private int getAnimationStyle() {
        int style = 0;
        try {
            String extra = gift.getLinkUrl();
            JSONObject jsonObject = new JSONObject(extra);
            position = jsonObject.getJSONObject("data").optInt("position", 1) - 1;
            if (position < 0) {
                position = 0;
            } else if (position > 2) {
                position = 2;
            }
            style = position;
        } catch (Exception e) {
            LogUtil.logError("debug_log", "StPatrickPot,showBonus: ", e);
        }
        return style;
    }

    /**
     * Lazily creates the reusable path objects; the three points are created together, so checking
     * startPoint alone covers all of them.
     */
    private void ensurePaths() {
        if (pathMeasure == null) {
            pathMeasure = new PathMeasure();
        }
        if (pathPos == null) {
            pathPos = new float[2];
        }
        if (path == null) {
            path = new Path();
        }
        if (startPoint == null) {
            startPoint = new PointF();
            controlPoint = new PointF();
            endPoint = new PointF();
        }
    }

    AnimatorSet animatorSet;

    private void animateStyle(int style) {
        this.ensurePaths();
        this.setVisibility(VISIBLE);
        // Raises the ball above its siblings while it flies.
        ViewCompat.setElevation(this.ballLayout, 3);
        this.pieceContainer.setVisibility(GONE);
        this.ballLayout.setVisibility(VISIBLE);
        PointF targetPoint = new PointF();
        computePoints(style, startPoint, controlPoint, endPoint, targetPoint);
        // Places the ball at the curve start before the first frame, so it does not show at its
        // layout position first.
        this.ballLayout.setTranslationX(targetPoint.x);
        this.ballLayout.setTranslationY(targetPoint.y);
        this.path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        // Measuring the curve lets the animator run over arc length, so under the linear
        // interpolator the ball moves at constant speed along the curve.
        pathMeasure.setPath(path, false);
        ValueAnimator translationAnim = ValueAnimator.ofFloat(0, pathMeasure.getLength()).setDuration(500);
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Converts the animated distance into an x,y point on the curve; the curve is
                // already in translation space, so the point is applied directly as translation.
                pathMeasure.getPosTan(value, pathPos, null);
                ballLayout.setTranslationX(pathPos[0]);
                ballLayout.setTranslationY(pathPos[1]);
            }
        });
        ballLayout.setScaleX(1);
        ballLayout.setScaleY(1);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f);
        Animator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(ballLayout, scaleXHolder, scaleYHolder).setDuration(500);
        // With the 200 ms delay the shrink ends at 700 ms, after the 500 ms flight, so the whole
        // flight phase lasts 700 ms.
        scaleAnim.setStartDelay(200);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(translationAnim, scaleAnim);
        animatorSet1.setInterpolator(new LinearInterpolator());
        // Each piece first slides 5dp over 60 ms (piece1 left, piece2 up, piece3 right), then
        // fades out over 350 ms after its own delay; delays of 290, 340 and 390 ms stagger the
        // fades 50 ms apart.
        PropertyValuesHolder pieceTranslationHolder = PropertyValuesHolder.ofFloat("translationX", 0, -5 * density);
        Animator pieceTranslationAnim1 = ObjectAnimator.ofPropertyValuesHolder(piece1, pieceTranslationHolder).setDuration(60);
        pieceTranslationAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece1.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        Animator alphaAnim1 = ObjectAnimator.ofFloat(piece1, "alpha", 1, 0).setDuration(350);
        alphaAnim1.setStartDelay(290);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playSequentially(pieceTranslationAnim1, alphaAnim1);
        PropertyValuesHolder pieceTranslationHolder2 = PropertyValuesHolder.ofFloat("translationY", 0, -5 * density);
        Animator pieceTranslationAnim2 = ObjectAnimator.ofPropertyValuesHolder(piece2, pieceTranslationHolder2).setDuration(60);
        pieceTranslationAnim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece2.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        Animator alphaAnim2 = ObjectAnimator.ofFloat(piece2, "alpha", 1, 0).setDuration(350);
        alphaAnim2.setStartDelay(340);
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playSequentially(pieceTranslationAnim2, alphaAnim2);
        PropertyValuesHolder pieceTranslationHolder3 = PropertyValuesHolder.ofFloat("translationX", 0, 5 * density);
        Animator pieceTranslationAnim3 = ObjectAnimator.ofPropertyValuesHolder(piece3, pieceTranslationHolder3).setDuration(60);
        pieceTranslationAnim3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                piece3.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        Animator alphaAnim3 = ObjectAnimator.ofFloat(piece3, "alpha", 1, 0).setDuration(350);
        alphaAnim3.setStartDelay(390);
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.playSequentially(pieceTranslationAnim3, alphaAnim3);
        AnimatorSet pieceAnimSet = new AnimatorSet();
        pieceAnimSet.playTogether(animatorSet2, animatorSet3, animatorSet4);
        pieceAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Puts the pieces where the ball landed, 10dp lower, and swaps the ball out in the
                // same step so the burst replaces it in place.
                pieceContainer.setTranslationX(ballLayout.getTranslationX());
                pieceContainer.setTranslationY(ballLayout.getTranslationY() + 10 * density);
                ballLayout.setVisibility(GONE);
                pieceContainer.setVisibility(VISIBLE);
            }
        });
        animatorSet = new AnimatorSet();
        // The flight set must finish before the burst starts, because the burst reads the ball's
        // final translation.
        animatorSet.playSequentially(animatorSet1, pieceAnimSet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the whole view once the burst ends; cancelling the set from
                // onDetachedFromWindow also reaches this callback, since Animator.cancel is
                // followed by onAnimationEnd.
                setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
        });
        animatorSet.start();
    }

    // Fills the start, control and end points of the ball's flight curve for the given style.
    private void computePoints(int style, PointF startPoint, PointF controlPoint, PointF endPoint, PointF targetPoint) {
        if (style == 0) {
            startPoint.set(-offsetX, -(offsetY / 4f + 30f * density));
            endPoint.set((screenSize.x - offsetX - 100f * density) / 2, -(screenSize.y * 4 / 5) + offsetY / 7f);
            // The control point shares the start's x and sits a third of the way from start to end
            // vertically, so the ball rises straight before bending toward the end.
            controlPoint.set(-offsetX, startPoint.y + (endPoint.y - startPoint.y) / 3f);
            targetPoint.set(startPoint);
        } else if (style == 1) {
            startPoint.set(screenSize.x * 3 / 10 - offsetX / 2f, offsetY / 2f);
            endPoint.set((screenSize.x - offsetX) / 2, -(screenSize.y * 7 / 10) + offsetY / 7f);
            controlPoint.set(startPoint.x - 20 * density, startPoint.y + (endPoint.y - startPoint.y) / 3f);
            targetPoint.set(startPoint);
        } else if (style == 2) {
            startPoint.set(screenSize.x, -offsetY / 4f);
            endPoint.set(screenSize.x * 6 / 10 - offsetX / 2f + 15 * density, -(screenSize.y * 7 / 10) + offsetY / 7f);
            // The control point lies three quarters of the way along the straight line from start
            // to end, which keeps this curve close to a line.
            controlPoint.set(startPoint.x + (endPoint.x - startPoint.x) * 3f / 4f, startPoint.y + (endPoint.y - startPoint.y) * 3f / 4f);
            targetPoint.set(startPoint);
        }
    }

    @Override
    public void start() {
        // Defers to startWhenLaidOut, so a call made before layout plays on the first layout pass.
        startWhenLaidOut();
    }

    @Override
    public void addInterpolator(AnimationListener listener) {
        // Keeps a single listener; a later call replaces the earlier one.
        this.listener = listener;
    }
}
