/*
 * Plays a one-shot gift animation: a ball flies along a quadratic curve while shrinking, holds
 * still, then fades out, and the whole view is hidden. start() goes through show(), which waits
 * for the first layout if needed. startAnimation() then picks one of three start sides, taken from
 * the gift data's JSON when it parses and chosen at random otherwise. animateStyle() builds a new
 * path and animator chain on every play, reusing lazily created path objects. It keeps the running
 * set in animatorSet so that detaching can cancel it, and the registered AnimationListener hears
 * the start and end of the whole chain.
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
import android.view.animation.AccelerateInterpolator;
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

public class PaperBall extends FrameLayout implements AnimationElement {

    private static final String TAG = PaperBall.class.getSimpleName();

    private Random random;
    private Point screenSize;
    private float density;
    /**
     * Read once at construction: 185 dp converted to pixels, e.g. 370 px at density 2; with the
     * display size it fixes every curve point in computePoints().
     */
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
    private CustomMessageInfo giftAppearance;
    private int animationStyle;
    private AnimationListener animationListener;

    public PaperBall(Context context) {
        this(context, null);
    }

    public PaperBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaperBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The display size is read only here, so a later resize is not reflected in the curve points.
     */
    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.widget_snow_ball_paper, this);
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

    public void setGiftAppearance(CustomMessageInfo giftAppearance) {
        this.giftAppearance = giftAppearance;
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
                                    // The listener removes itself before starting so later layout
                                    // passes do not replay the animation; older platforms only
                                    // offer the first method name.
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
        // -1 means the gift data could not be read, so one of styles 0, 1 and 2 is picked at
        // random instead.
        int position = getAnimationStyle();
        animateStyle(position < 0 ? random.nextInt(3) : position);
    }

    /**
     * Parses the link URL as JSON and reads data.position, 1-based with a default of 1; position 3
     * gives style 2, while 0 and 7 clamp to 0 and 2. Any exception, including one from a null
     * giftAppearance or a non-JSON link, is logged and gives -1.
     */
    private int getAnimationStyle() {
        try {
            String giftAppearanceContent = giftAppearance.getLinkUrl();
            JSONObject giftAppearanceJSONObject = new JSONObject(giftAppearanceContent);
            JSONObject dataJSONObject = giftAppearanceJSONObject.getJSONObject("data");
            animationStyle = dataJSONObject.optInt("position", 1) - 1;
            if (animationStyle < 0) {
                animationStyle = 0;
            } else if (animationStyle > 2) {
                animationStyle = 2;
            }

            return animationStyle;
        } catch (Exception e) {
            LogUtil.e("debug_log", "StPatrickPot,showBonus: ", e);
        }

        return -1;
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
        // The piece container has no part in this animation; alpha is reset because the previous
        // run ended with the ball faded to 0.
        pieceContainer.setVisibility(GONE);
        ballLayout.setVisibility(VISIBLE);
        ballLayout.setAlpha(1f);
        PointF translationPoint = new PointF();
        // The ball is placed at the curve start before the chain runs, so it does not sit at its
        // old translation until the first frame.
        computePoints(style, startPoint, controlPoint, endPoint, translationPoint);

        ballLayout.setTranslationX(translationPoint.x);
        ballLayout.setTranslationY(translationPoint.y);

        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        pathMeasure.setPath(path, false);

        // Animates the distance along the curve, so getPosTan turns each frame's value straight
        // into an x, y translation; the linear interpolator set below gives constant speed.
        ValueAnimator valueAnimator = ValueAnimator
                .ofFloat(0, pathMeasure.getLength()).setDuration(700);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, position, null);
                ballLayout.setTranslationX(position[0]);
                ballLayout.setTranslationY(position[1]);
            }
        });

        // Reset because the previous run ended at 0.55, and the ball should be full size during
        // the scale animator's 200 ms delay.
        ballLayout.setScaleX(1f);
        ballLayout.setScaleY(1f);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.55f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.55f);
        Animator scaleAnimator =
                ObjectAnimator.ofPropertyValuesHolder(ballLayout, scaleXHolder, scaleYHolder).setDuration(500);
        scaleAnimator.setStartDelay(200);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());

        // This stage ends at 700 ms: the path runs 700 ms, and the scale starts at 200 ms and runs
        // 500 ms, accelerating down to 0.55.
        AnimatorSet ballAnimator = new AnimatorSet();
        ballAnimator.playTogether(valueAnimator, scaleAnimator);
        valueAnimator.setInterpolator(new LinearInterpolator());

        // With no target or listener, it only holds the shrunken ball still for 500 ms between the
        // flight and the fade.
        ValueAnimator refreshPieceAnimator = ValueAnimator.ofInt(0, 1).setDuration(500);

        Animator ballAlphaOutAnimator = ObjectAnimator.ofFloat(ballLayout, "alpha", 1, 0).setDuration(300);

        animatorSet = new AnimatorSet();
        // Total run is 700 + 500 + 300 = 1500 ms.
        animatorSet.playSequentially(ballAnimator, refreshPieceAnimator, ballAlphaOutAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                PaperBall.this.setVisibility(INVISIBLE);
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
     * With a 1920 x 1080 display and density 2 (pathWidth 370), style 0 gives start (-370,
     * -152.5), end (775, about -811.1) and control (-370, about -372.1). An id outside 0..2 leaves
     * every point unchanged.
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
            // screenSize holds ints, so screenSize.x * 3 / 10 divides as integers; with the same
            // display this gives start (391, 185), end (775, about -703.1) and control (351, about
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
