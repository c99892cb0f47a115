/*
 * Plays a one-shot gift animation: a ball flies along one of three randomly chosen quadratic
 * curves while shrinking, then gives way to three pieces that shift apart and fade out one after
 * another, and the whole view is hidden. start() goes through show(), which waits for the first
 * layout if needed. animateStyle() then builds a new path and animator chain on every play,
 * reusing lazily created path objects. It keeps the running set in animatorSet so detaching can
 * cancel it. The ball and the pieces live in separate containers, and the piece stage's start
 * listener hands off from one to the other at the ball's last position.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.Random;

public class SnowBall extends FrameLayout implements AnimationElement {

    private static final String TAG = SnowBall.class.getSimpleName();

    private Random random;
    private Point screenSize;
    private float density;
    private float pathWidth;
    private float pathHeight;

    private PathMeasure pathMeasure;
    private float[] position;
    private Path path;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;

    private ImageView pieceOne;
    private ImageView pieceTwo;
    private ImageView pieceThree;
    private ImageView ball;

    private FrameLayout pieceContainer;
    private ViewGroup ballLayout;

    AnimatorSet animatorSet;

    private int lastStyle = -1;
    private AnimationListener animationListener;

    public SnowBall(Context context) {
        this(context, null);
    }

    public SnowBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The display size and the 185 dp path size are read only here, so a later resize does not
     * change the curve points.
     */
    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.widget_snow_ball, this);
        pieceContainer = findViewById(R.id.piece_container);
        pieceOne = findViewById(R.id.piece1);
        pieceTwo = findViewById(R.id.piece2);
        pieceThree = findViewById(R.id.piece3);
        ball = findViewById(R.id.ball);
        ballLayout = findViewById(R.id.ball_layout);
        random = new Random();
        this.screenSize = new Point();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        density = getContext().getResources().getDisplayMetrics().density;
        pathWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, getContext().getResources().getDisplayMetrics());
        pathHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling an AnimatorSet also fires onAnimationEnd, so a detached view is still hidden
        // and the listener still gets its end callback.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    public void show() {
        if (ViewCompat.isLaidOut(this)) {
            startAnimation();
        } else {
            // We need to wait for Layout
            getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself first so later layout passes do
                                    // not replay the animation; older platforms only offer the
                                    // first method name.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    } else {
                                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    startAnimation();
                                }
                            }
                    );
        }
    }

    public void startAnimation() {
        // Each of the three styles is equally likely; no gift data is consulted.
        animateStyle(random.nextInt(3));
    }

    /**
     * Creates the helpers only on first use so repeated plays reuse them; the three points are
     * created together, so checking startPoint covers all.
     */
    private void ensurePathObjects() {
        if (pathMeasure == null) {
            pathMeasure = new PathMeasure();
        }
        if (position == null) {
            // current [x, y] of the path
            position = new float[2];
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

    private void animateStyle(int style) {
        ensurePathObjects();

        setVisibility(VISIBLE);

        ViewCompat.setElevation(ballLayout, 3);
        // Both visibilities are restored because the previous run's piece stage hid the ball
        // layout and left the piece container shown.
        pieceContainer.setVisibility(GONE);
        ballLayout.setVisibility(VISIBLE);
        PointF translationPoint = new PointF();
        // The ball is placed at the curve start before the chain runs, so it does not sit where
        // the last run left it until the first frame.
        computePoints(style, startPoint, controlPoint, endPoint, translationPoint);

        ballLayout.setTranslationX(translationPoint.x);
        ballLayout.setTranslationY(translationPoint.y);
        // The ball image is chosen by style, 0, 1 or 2.
        if (lastStyle != style) {
            if (style == 0) {
                ball.setImageResource(R.drawable.ic_snow_ball_l);
            } else if (style == 1) {
                ball.setImageResource(R.drawable.ic_snow_ball_m);
            } else if (style == 2) {
                ball.setImageResource(R.drawable.ic_snow_ball_r);
            }
        }
        // Rebuilt on each play as one quadratic segment from start to end, bent toward the control
        // point.
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        pathMeasure.setPath(path, false);

        // Animates the distance along the curve, so getPosTan turns each frame's value straight
        // into an x, y translation.
        ValueAnimator valueAnimator = ValueAnimator
                .ofFloat(0, pathMeasure.getLength()).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, position, null);
                ballLayout.setTranslationX(position[0]);
                ballLayout.setTranslationY(position[1]);
            }
        });

        // Reset because the previous run ended at 0.6, and the ball should be full size during the
        // scale animator's 200 ms delay.
        ballLayout.setScaleX(1f);
        ballLayout.setScaleY(1f);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f);
        Animator ballScaleAnimator =
                ObjectAnimator.ofPropertyValuesHolder(ballLayout, scaleXHolder, scaleYHolder).setDuration(500);
        ballScaleAnimator.setStartDelay(200);

        // The path runs 500 ms and the scale waits 200 ms and then runs 500 ms, so this stage
        // lasts 700 ms; the interpolator set on the AnimatorSet gives both children linear timing.
        AnimatorSet ballAnimator = new AnimatorSet();
        ballAnimator.playTogether(valueAnimator, ballScaleAnimator);
        ballAnimator.setInterpolator(new LinearInterpolator());

        // Each piece first moves 5 dp in 60 ms, piece one right, piece two left and piece three
        // down, and is made visible as that move starts.
        PropertyValuesHolder pieceOneXHolder = PropertyValuesHolder.ofFloat("translationX", 0, 5 * density);
        Animator pieceOneXAnimator =
                ObjectAnimator.ofPropertyValuesHolder(pieceOne, pieceOneXHolder).setDuration(60);
        pieceOneXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pieceOne.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        Animator pieceOneAlphaAnimator = ObjectAnimator.ofFloat(pieceOne, "alpha", 1, 0).setDuration(350);
        // Piece one then waits 290 ms and fades over 350 ms, ending 700 ms into the piece stage;
        // the 340 and 390 ms waits below end pieces two and three at 750 and 800 ms.
        pieceOneAlphaAnimator.setStartDelay(290);
        AnimatorSet pieceOneAnimator = new AnimatorSet();
        pieceOneAnimator.playSequentially(pieceOneXAnimator, pieceOneAlphaAnimator);

        PropertyValuesHolder pieceTwoXHolder = PropertyValuesHolder.ofFloat("translationX", 0, -5 * density);
        Animator pieceTwoXAnimator =
                ObjectAnimator.ofPropertyValuesHolder(pieceTwo, pieceTwoXHolder).setDuration(60);
        pieceTwoXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pieceTwo.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        Animator pieceTwoAlphaAnimator = ObjectAnimator.ofFloat(pieceTwo, "alpha", 1, 0).setDuration(350);
        pieceTwoAlphaAnimator.setStartDelay(340);
        AnimatorSet pieceTwoAnimator = new AnimatorSet();
        pieceTwoAnimator.playSequentially(pieceTwoXAnimator, pieceTwoAlphaAnimator);

        PropertyValuesHolder pieceThreeYHolder = PropertyValuesHolder.ofFloat("translationY", 0, 5 * density);
        Animator pieceThreeYAnimator =
                ObjectAnimator.ofPropertyValuesHolder(pieceThree, pieceThreeYHolder).setDuration(60);
        pieceThreeYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pieceThree.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        Animator pieceThreeAlphaAnimator = ObjectAnimator.ofFloat(pieceThree, "alpha", 1, 0).setDuration(350);
        pieceThreeAlphaAnimator.setStartDelay(390);
        AnimatorSet pieceThreeAnimator = new AnimatorSet();
        pieceThreeAnimator.playSequentially(pieceThreeYAnimator, pieceThreeAlphaAnimator);

        AnimatorSet pieceAnimator = new AnimatorSet();
        // The three run together, so this stage lasts 800 ms, the length of piece three's
        // sequence.
        pieceAnimator.playTogether(pieceOneAnimator, pieceTwoAnimator, pieceThreeAnimator);
        pieceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The container takes the ball's final translation, moved 10 dp lower, so the
                // pieces appear where the ball stopped just as the ball is hidden.
                pieceContainer.setTranslationX(ballLayout.getTranslationX());
                pieceContainer.setTranslationY(ballLayout.getTranslationY() + 10 * density);
                ballLayout.setVisibility(GONE);
                pieceContainer.setVisibility(VISIBLE);
            }
        });

        animatorSet = new AnimatorSet();
        // Total run is 700 + 800 = 1500 ms.
        animatorSet.playSequentially(ballAnimator, pieceAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SnowBall.this.setVisibility(INVISIBLE);
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Points are in ballLayout translation space, where negative y is above its laid-out position.
     * With a 1920 x 1080 display and density 2 (pathWidth 370), style 0 runs from (-370, -152.5)
     * to (775, about -811.1), with its control point at (-370, about -372.1), keeping the early
     * part of the flight to the left. An id outside 0..2 leaves every point unchanged.
     */
    private void computePoints(int id, PointF startPoint, PointF controlPoint, PointF endPoint, PointF offsetPoint) {

        //left
        if (id == 0) {
            startPoint.set(-pathWidth, -(30 * density + pathHeight / 4));
            endPoint.set((screenSize.x - pathWidth) / 2, -(screenSize.y * 4 / 5) + pathHeight / 7);
            controlPoint.set(-pathWidth, startPoint.y + (endPoint.y - startPoint.y) / 3);
            offsetPoint.set(startPoint);
        }
        //Middle
        else if (id == 1) {
            // screenSize holds ints, so screenSize.x * 3 / 10 divides as integers; the same
            // display gives start (391, 185), end (775, about -703.1) and control (351, about
            // -111.1).
            startPoint.set(screenSize.x * 3 / 10 - pathWidth / 2, pathHeight / 2);
            endPoint.set((screenSize.x - pathWidth) / 2, -(screenSize.y * 7 / 10) + pathHeight / 7);
            controlPoint.set((startPoint.x - 20 * density), startPoint.y + (endPoint.y - startPoint.y) / 3);
            offsetPoint.set(startPoint);
        }
        //Right
        else if (id == 2) {
            startPoint.set(screenSize.x, -pathHeight / 4);
            endPoint.set(screenSize.x * 6 / 10 - pathWidth / 2, -(screenSize.y * 7 / 10) + pathHeight / 7);
            // The control point sits three quarters of the way along the straight line from start
            // to end, so this curve is a straight segment, e.g. from (1920, -92.5) to (967, about
            // -703.1).
            controlPoint.set(startPoint.x + (endPoint.x - startPoint.x) * 3 / 4, startPoint.y + (endPoint.y - startPoint.y) * 3 / 4);
            offsetPoint.set(startPoint);
        }
    }

    /**
     * Each call starts a new play and replaces animatorSet; an earlier set that is still running
     * is not cancelled here.
     */
    @Override
    public void start() {
        this.show();
    }

    @Override
    public void addInterpolator(AnimationListener interpolatorListener) {
        // A later call replaces the earlier listener.
        this.animationListener = interpolatorListener;
    }
}
