/*
 * Plays a seven-second turkey gift animation once the view has been laid out. A particle strip
 * slides left over and over, the turkey wrapper slides in from the left, four rainbow images bob
 * in opposing pairs, the body nods and the head traces a small square. start and start2 both wait
 * for layout before calling runAnimation, which builds one AnimatorSet on first use and restarts
 * that set on later calls. Listeners registered through addInterpolator hear the set's start and
 * end, and the view hides itself when the set ends or is cancelled on detach.
 */
package com.obvolio.radar.tv.ui.animation.chicken;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.bean.PartAnimation;
import com.obvolio.radar.tv.ui.animation.chicken.interpolator.SawtoothInterpolator;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class TurkeyView extends FrameLayout implements PartAnimation {


    private ImageView rainbow1;
    private ImageView rainbow2;
    private ImageView rainbow3;
    private ImageView rainbow4;
    private ImageView turkeyBody;
    private ImageView turkeyHead;
    private ViewGroup particleDrawerContainer;
    private ViewGroup turkeyWrapper;
    private ImageView particleCross1;
    private ImageView particleCross2;
    private ImageView particleCross3;
    private ImageView particleCross4;
    private ImageView particleRect4;
    private ImageView particleRect;
    private ImageView particleLadder;
    private ImageView particleT;
    private AnimatorSet animatorSet;
    /**
     * Full display size in pixels, read once in initViews; its width is the slide distance for
     * both the particle drawer and the turkey wrapper.
     */
    private Point screenSize;
    /**
     * 5dp in pixels; sets the bob and nod amplitudes and the side of the square the head walks.
     */
    private float unitSize;
    private float pathWidth;
    private float pathHeight;
    /**
     * Measures the closed square built in initViews; its length is 4 × unitSize, e.g. 40px when
     * unitSize is 10px, and is the end value of the walk animator.
     */
    private PathMeasure pathMeasure;
    private float travelDistance;
    /**
     * The set's listener reads this list when each event fires, so listeners added after the set
     * is built are still notified.
     */
    private List<AnimationListener> listeners = new ArrayList<>();

    public TurkeyView(Context context) {
        super(context);

        initViews();
    }

    public TurkeyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public TurkeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_gift_turkey, this, true);

        rainbow1 = findViewById(R.id.rainbow1);
        rainbow2 = findViewById(R.id.rainbow2);
        rainbow3 = findViewById(R.id.rainbow3);
        rainbow4 = findViewById(R.id.rainbow4);
        turkeyBody = findViewById(R.id.turkey_body);
        turkeyHead = findViewById(R.id.turkey_head);
        particleDrawerContainer = findViewById(R.id.particle_drawer_container);
        turkeyWrapper = findViewById(R.id.turkey_wrapper);
        particleCross1 = findViewById(R.id.particle_cross1);
        particleCross2 = findViewById(R.id.particle_cross2);
        particleCross3 = findViewById(R.id.particle_cross3);
        particleCross4 = findViewById(R.id.particle_cross4);
        particleRect = findViewById(R.id.particle_rect);
        particleRect4 = findViewById(R.id.particle_rect4);
        particleLadder = findViewById(R.id.particle_ladder);
        particleT = findViewById(R.id.particle_t);

        // The display size comes from the WindowManager rather than from the view, so it is known
        // before any layout pass.
        screenSize = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);

        unitSize = DensityUtil2.dpToPx(getContext(), 5f);
        pathWidth = pathHeight = unitSize;
        travelDistance = DensityUtil2.dpToPx(getContext(), 250f);

        // Square traced from the origin up, right, down and back, in the head's translation
        // coordinates where negative y is upward; e.g. with unitSize 10px, a distance of 15 along
        // the path lands at (5, -10) on the top edge.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, -pathHeight);
        path.lineTo(pathWidth, -pathHeight);
        path.lineTo(pathWidth, 0);
        path.lineTo(0, 0);
        path.close();
        pathMeasure = new PathMeasure(path, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling a running AnimatorSet also delivers onAnimationEnd to its listeners, so
        // detaching hides the view and notifies listeners of the end as well.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    public void start2() {
        // The animation is held back until the first layout pass, so it starts on a measured view.
        if (ViewCompat.isLaidOut(this)) {
            runAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before running, so runAnimation fires once per
                    // start2 call; API levels below 16 only offer the older removal method.
                    if (Build.VERSION.SDK_INT < 16) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    runAnimation();
                }
            });

        }
    }

    private void runAnimation() {
        setVisibility(VISIBLE);
        // The set is built on the first run and kept; later calls only restart it with the same
        // animators.
        if (animatorSet == null) {
            Animator drawerSlideLeftAnimator = ObjectAnimator.ofFloat(particleDrawerContainer, "translationX", 0, -screenSize.x);
            drawerSlideLeftAnimator.setDuration(7000);
            // Eight sawtooth cycles over 7000ms: the drawer moves to -screenSize.x every 875ms,
            // jumps back to 0 and ends fully off-screen to the left.
            drawerSlideLeftAnimator.setInterpolator(new SawtoothInterpolator(8));

            Animator showTurkeyAnimator = ObjectAnimator.ofFloat(turkeyWrapper, "translationX", -screenSize.x, 0).setDuration(1200);

            ObjectAnimator anim1 = ObjectAnimator.ofFloat(rainbow1, "translationY", 0, unitSize);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(rainbow3, "translationY", 0, unitSize);
            // rainbow2 and rainbow4 run from +0.5 to -0.5 units while rainbow1 and rainbow3 run
            // from 0 to +1, so under the shared cycle interpolator the two pairs move in opposite
            // directions.
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(rainbow2, "translationY", 0.5f * unitSize, -0.5f * unitSize);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(rainbow4, "translationY", 0.5f * unitSize, -0.5f * unitSize);
            AnimatorSet rainbowFloatingAnimator = new AnimatorSet();
            // The duration and interpolator set on the AnimatorSet apply to all four children: 20
            // sine cycles in 7000ms, one every 350ms, and the interpolator's -1..1 output swings
            // rainbow1 between -unitSize and +unitSize.
            rainbowFloatingAnimator.setDuration(7000);
            rainbowFloatingAnimator.setInterpolator(new CycleInterpolator(20));
            rainbowFloatingAnimator.playTogether(anim1, anim3, anim2, anim4);

            // 18 cycles over 7000ms, one about every 389ms, so the nod drifts out of step with the
            // rainbows' 20.
            Animator turkeyNodAnimator = ObjectAnimator.ofFloat(turkeyBody, "translationY", -0.5f * unitSize, 0.5f * unitSize).setDuration(7000);
            turkeyNodAnimator.setInterpolator(new CycleInterpolator(18));

            ValueAnimator turkeyWalkAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength()).setDuration(500);
            // 13 repeats give 14 runs of 500ms, 7000ms in all, matching the length of the other
            // animators.
            turkeyWalkAnimator.setRepeatCount(13);
            turkeyWalkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Reused on every frame to avoid allocating; getPosTan writes x and y into it.
                private float[] position = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = (float) (animation.getAnimatedValue());
                    pathMeasure.getPosTan(current, position, null);
                    turkeyHead.setTranslationX(position[0]);
                    turkeyHead.setTranslationY(position[1]);
                }
            });

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    drawerSlideLeftAnimator
                    , showTurkeyAnimator
                    , rainbowFloatingAnimator
                    , turkeyNodAnimator
                    , turkeyWalkAnimator
            );
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE hides the view but keeps its size, so it is still laid out when
                    // started again.
                    setVisibility(INVISIBLE);
                    for (AnimationListener listener : listeners) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for (AnimationListener listener : listeners) {
                        listener.onAnimationStart();
                    }
                }
            });
        }
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void start() {
        start2();
    }

    @Override
    public void addInterpolator(AnimationListener listener) {
        listeners.add(listener);
    }
}
