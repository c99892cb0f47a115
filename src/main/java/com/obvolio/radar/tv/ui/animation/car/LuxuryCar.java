/*
 * A one-shot car gift animation drawn from inflated image layers. It first steps an opaque car
 * through eight drawable frames and slides it left. Then the car container drives in diagonally, a
 * glitter sparkles, the headlights and light lines grow, and dust plus the car drive off past the
 * right screen edge. start waits for layout before playEntrance runs. That method resets every
 * layer, builds the animator graph once and replays it. Listeners added through addInterpolator
 * hear the start and end of the whole run, and at the end the view hides itself.
 */
package com.obvolio.radar.tv.ui.animation.car;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.bean.CarAnimation;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import java.util.ArrayList;
import java.util.List;

public class LuxuryCar extends FrameLayout implements CarAnimation {
    /**
     * Image layer that shows the frames of frameDrawable one by one, then slides left by 245 dp.
     */
    private ImageView carOpaque;
    private ImageView carGlitter;
    private ImageView frontTyre;
    private ImageView backTyre;
    private ImageView tyreDust;
    private ViewGroup leftLight;
    private ViewGroup rightLight;
    private ImageView leftLightLine,rightLightLine;
    /**
     * Holds the car outline and is moved on both the entry path and the exit path.
     */
    private ViewGroup carContainer;

    /**
     * mainAnimator plays the frame sequence and then entranceAnimator. It is built on the first
     * play and kept, so every later play reuses the same graph and the values captured at that
     * time.
     */
    AnimatorSet mainAnimator,entranceAnimator;
    /**
     * Used only as a source of frames through getFrame(index); the drawable itself is never
     * started here.
     */
    private AnimationDrawable frameDrawable;
    private float density;
    /**
     * Rest position of the car container in pixels, where the entry ends and the exit begins. At
     * density 2, targetX is -120 px and targetY is 450 px.
     */
    private float targetX,targetY;
    private float initialY;
    /**
     * Listeners registered through addInterpolator, in the order they were added; the same
     * listener added twice is notified twice.
     */
    private List<AnimationListener> parts = new ArrayList<>();

    /**
     * Display size is read once, at construction; its x value is where the car stops on the way
     * out.
     */
    private Point screenSize;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mainAnimator && mainAnimator.isRunning()) {
            mainAnimator.cancel();
        }
    }

    public LuxuryCar(Context context) {
        super(context);
        initViews();
    }

    public LuxuryCar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LuxuryCar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor. It needs the inflated layout to contain each looked-up id, and
     * the anim_car_frame_in_2 resource to be an animation-list, or the cast below fails.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_gift_luxury_car2, this, true);
        carContainer = findViewById(R.id.whole_clear_car);

        frontTyre = findViewById(R.id.front_tyre);
        backTyre = findViewById(R.id.back_tyre);
        tyreDust = findViewById(R.id.tyre_dust);
        carGlitter = findViewById(R.id.car_outline_glitter);
        leftLight = findViewById(R.id.front_light_left_p);
        rightLight = findViewById(R.id.front_light_right_p);
        leftLightLine = findViewById(R.id.light_line_left);
        rightLightLine = findViewById(R.id.light_line_right);
        carOpaque = findViewById(R.id.opaque_car_in);

        frameDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.anim_car_frame_in_2);
        density = getResources().getDisplayMetrics().density;

        screenSize = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getSize(screenSize);
        // Positions are given in dp and scaled to pixels: with density 3, initialY is 600, targetY
        // is 675 and targetX is -180.
        initialY = 200 * density;
        targetY = 225 * density;
        targetX = -60 * density;
    }

    /**
     * Translations are in pixels and the exit target depends on the screen size, so the graph is
     * only played once this view has been laid out.
     */
    public void playWhenLaidOut(){
        if (ViewCompat.isLaidOut(this)) {
            playEntrance();
        }else {
            // The listener removes itself at its first callback, so playEntrance runs once per
            // call even though global layout fires again on each relayout.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16; older platforms have
                    // only the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT < 16) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }else{
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    playEntrance();
                }
            });
        }
    }

    /**
     * resetViews runs on every play, before the reused graph starts, so each run begins from
     * hidden layers and the offsets it expects.
     */
    public void playEntrance(){
        resetViews();
        if (null == mainAnimator) {

            // The IntEvaluator truncates, so under the linear interpolator each value from 0 to 7
            // holds for about 100 of the 800 ms. Value 8 appears only at the very end and has no
            // case, so the image stays on frame 7.
            final ValueAnimator door = ValueAnimator.ofInt(0, 8);
            door.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private int lastFrame = -1;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int frame = (int) animation.getAnimatedValue();
                    // Updates arrive every display frame. The image is swapped only when the index
                    // changes. lastFrame survives replays, but a run ends on 8 and starts on 0, so
                    // frame 0 is still set.
                    if (isDifferentFrame(frame)) {
                        lastFrame = frame;
                        switch (frame) {
                            case 0:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(0));
                                break;
                            case 1:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(1));
                                break;
                            case 2:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(2));
                                break;
                            case 3:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(3));
                                break;
                            case 4:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(4));
                                break;
                            case 5:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(5));
                                break;
                            case 6:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(6));
                                break;
                            case 7:
                                carOpaque.setImageDrawable(frameDrawable.getFrame(7));
                                break;
                        }
                    }
                }

                private boolean isDifferentFrame(int frame) {
                    return frame != lastFrame;
                }
            });
            door.setDuration(800);
            door.setInterpolator(new LinearInterpolator());
            door.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            //超车帧动画
            Animator shiftFrame = ObjectAnimator.ofFloat(carOpaque, "translationX", 0, -245 * density);
            shiftFrame.setDuration(600);
            AnimatorSet frameAnimator = new AnimatorSet();
            frameAnimator.playSequentially(door,shiftFrame);

            //超车笼罩轮廓动画
            //从左往右 向下
            Animator carTransEnter = ObjectAnimator.ofFloat(carContainer,"translationX",-310*density,targetX);
            carTransEnter.setDuration(800);
            // Only the horizontal move gets the linear interpolator; this vertical 25 dp drop
            // keeps the default accelerate-decelerate easing, so the path curves slightly.
            Animator carTransY = ObjectAnimator.ofFloat(carContainer,"translationY",initialY,targetY);
            carTransY.setDuration(800);
            carTransEnter.setInterpolator(new LinearInterpolator());
            AnimatorSet carEntrance = new AnimatorSet();
            carEntrance.playTogether(carTransY,carTransEnter);

            //车灯效果
            //1.水晶灯 放大然后缩小
            ValueAnimator zero = ValueAnimator.ofInt(0,1).setDuration(500);
            ObjectAnimator glitterTransX = ObjectAnimator.ofFloat(carGlitter,"translationX",0,-50*density);
            ObjectAnimator glitterTransY = ObjectAnimator.ofFloat(carGlitter,"translationY",0,-26*density);
            // Setting the set's duration applies 1200 ms to both children, so the drift lasts as
            // long as the scale pair (800 + 400) and the rotation.
            AnimatorSet glitterTrans = new AnimatorSet().setDuration(1200);
            glitterTrans.playTogether(glitterTransX,glitterTransY);

            PropertyValuesHolder glitterScaleUpX = PropertyValuesHolder.ofFloat("scaleX",1.0f,3.0f);
            PropertyValuesHolder glitterScaleUpY = PropertyValuesHolder.ofFloat("scaleY",1.0f,3.0f);
            PropertyValuesHolder glitterScaleDownX = PropertyValuesHolder.ofFloat("scaleX",3.0f,0f);
            PropertyValuesHolder glitterScaleDownY = PropertyValuesHolder.ofFloat("scaleY",3.0f,0f);
            // Grows the glitter to 3x in 800 ms, then shrinks it to 0 in 400 ms; the scale-down
            // ends at zero, so the glitter has vanished before it is set to GONE.
            Animator glitterScaleUp = ObjectAnimator.ofPropertyValuesHolder(carGlitter,glitterScaleUpX,glitterScaleUpY)
                    .setDuration(800);
            Animator glitterScaleDown = ObjectAnimator.ofPropertyValuesHolder(carGlitter,glitterScaleDownX,glitterScaleDownY)
                    .setDuration(400);
            AnimatorSet glitterScaleAnimator = new AnimatorSet();
            glitterScaleAnimator.playSequentially(glitterScaleUp,glitterScaleDown);

            ObjectAnimator glitterRotation = ObjectAnimator.ofFloat(carGlitter,"rotation",0,80)
                    .setDuration(1200);
            AnimatorSet glitterAnimator = new AnimatorSet();
            glitterAnimator.playTogether(glitterTrans,glitterScaleAnimator,glitterRotation);
            // The glitter is visible only while this 1200 ms group runs.
            glitterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    carGlitter.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    carGlitter.setVisibility(View.GONE);
                }
            });
            //2.3d灯开
            ValueAnimator carTransZ = ValueAnimator.ofInt(0,0).setDuration(500);
            PropertyValuesHolder lightScaleX = PropertyValuesHolder.ofFloat("scaleX",0.1f,2.0f);
            PropertyValuesHolder lightScaleY = PropertyValuesHolder.ofFloat("scaleY",0.1f,2.0f);
            ObjectAnimator leftLightScale = ObjectAnimator.ofPropertyValuesHolder(leftLight,lightScaleX,lightScaleY)
                    .setDuration(500);
            ObjectAnimator rightLightScale = ObjectAnimator.ofPropertyValuesHolder(rightLight,lightScaleX,lightScaleY)
                    .setDuration(500);
            AnimatorSet lightScaleAnimator = new AnimatorSet();
            // Both light groups stay GONE until this set starts, so they never appear at the tiny
            // starting scale before the sequence reaches them.
            lightScaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    leftLight.setVisibility(View.VISIBLE);
                    rightLight.setVisibility(View.VISIBLE);
                }
            });
            lightScaleAnimator.playTogether(leftLightScale,rightLightScale);

            PropertyValuesHolder lightLineScaleX = PropertyValuesHolder.ofFloat("scaleX",0.1f,1.0f);
            PropertyValuesHolder lightLineScaleY = PropertyValuesHolder.ofFloat("scaleY",0.1f,0.5f);
            Animator leftLineScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(leftLightLine,lightLineScaleX,lightLineScaleY)
                    .setDuration(400);
            // Each line waits 100 ms and then scales for 400 ms, so it finishes together with the
            // 500 ms light scale; each line becomes visible in its own start callback.
            leftLineScaleAnimator.setStartDelay(100);
            leftLineScaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    leftLightLine.setVisibility(View.VISIBLE);
                }
            });
            Animator rightLineScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(rightLightLine,lightLineScaleX,lightLineScaleY)
                    .setDuration(400);
            rightLineScaleAnimator.setStartDelay(100);
            rightLineScaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    rightLightLine.setVisibility(View.VISIBLE);
                }
            });
            AnimatorSet lightLineScale = new AnimatorSet();
            lightLineScale.playTogether(lightScaleAnimator,leftLineScaleAnimator,rightLineScaleAnimator);
            lightLineScale.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });

            //车开始移动
            PropertyValuesHolder frontTyreScaleXIn = PropertyValuesHolder.ofFloat("scaleX",0.1f,1.0f);
            PropertyValuesHolder frontTyreScaleYIn = PropertyValuesHolder.ofFloat("scaleY",0.1f, 1.0f);
            // Dust appears in 200 ms while fading in to 0.7 over 400 ms. The start callback also
            // shows both tyres, which resetViews had hidden.
            Animator tyreDustScaleIn = ObjectAnimator.ofPropertyValuesHolder(tyreDust,frontTyreScaleXIn,frontTyreScaleYIn)
                    .setDuration(200);

            tyreDustScaleIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    tyreDust.setVisibility(View.VISIBLE);
                    frontTyre.setVisibility(View.VISIBLE);
                    backTyre.setVisibility(View.VISIBLE);
                }
            });
            ObjectAnimator tyreDustAlphaIn = ObjectAnimator.ofFloat(tyreDust,"alpha",0.0f,0.7f)
                    .setDuration(400);
            AnimatorSet tyreDustIn = new AnimatorSet();
            tyreDustIn.playTogether(tyreDustScaleIn, tyreDustAlphaIn);

            // Dust drifts 30 dp left of the car's rest spot while it fades out, leaving a trail as
            // the car leaves to the right.
            ObjectAnimator tyreDustTransOut = ObjectAnimator.ofFloat(tyreDust,"translationX",targetX,targetX-30*density)
                    .setDuration(800);
            ObjectAnimator tyreDustAlphaOut = ObjectAnimator.ofFloat(tyreDust,"alpha",0.7f,0.0f)
                    .setDuration(800);
            AnimatorSet tyreDustOut = new AnimatorSet();
            tyreDustOut.playTogether(tyreDustTransOut,tyreDustAlphaOut);
            AnimatorSet tyreDustAnimator = new AnimatorSet();
            tyreDustAnimator.playSequentially(tyreDustIn,tyreDustOut);

            // The car travels from targetX to the screen width in pixels: with density 2 and a
            // 1920 px wide screen, that is -120 to 1920 px. It drops 100 dp over 1500 ms.
            PropertyValuesHolder carTransX = PropertyValuesHolder.ofFloat("translationX",targetX,screenSize.x);
            PropertyValuesHolder carTransYO = PropertyValuesHolder.ofFloat("translationY",targetY,targetY+100*density);
            Animator whole_car = ObjectAnimator.ofPropertyValuesHolder(carContainer,carTransX,carTransYO)
                    .setDuration(1500);
            whole_car.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    frontTyre.setVisibility(View.VISIBLE);
                    backTyre.setVisibility(View.VISIBLE);
                }

            });
            whole_car.setStartDelay(100);
            AnimatorSet carMoveOut = new AnimatorSet();
            // The exit lasts 1600 ms, set by the car's 100 ms delay plus 1500 ms, which outruns
            // the dust's 400 + 800 ms.
            carMoveOut.playTogether(tyreDustAnimator, whole_car);

            entranceAnimator = new AnimatorSet();
            // Steps run strictly in order: entry 800, pause 500, glitter 1200, pause 500, lights
            // 500, exit 1600. The total is 5100 ms, after the 1400 ms frame part.
            entranceAnimator.playSequentially(carEntrance,zero,glitterAnimator,carTransZ,lightLineScale,carMoveOut);
            entranceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // carContainer is hidden by resetViews and shown only when this stage starts,
                    // so the container stays hidden while the frame sequence plays.
                    carContainer.setVisibility(View.VISIBLE);
                }
            });

            mainAnimator = new AnimatorSet();
            // Listeners in parts are notified from here only, for the whole run, not for single
            // stages.
            mainAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE keeps this view's layout space after the run; resetViews makes it
                    // VISIBLE again on the next play.
                    setVisibility(View.INVISIBLE);
                    for (AnimationListener part: parts) {
                        part.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    for (AnimationListener part: parts) {
                        part.onAnimationStart();
                    }
                }
            });
            // The full run is the 800 ms frames plus the 600 ms slide, then the 5100 ms entrance:
            // 6500 ms in all.
            mainAnimator.playSequentially(frameAnimator, entranceAnimator);
        }
        mainAnimator.start();
    }

    /**
     * Restores only what the run changes and the animators do not set again at their start: layer
     * visibility, the opaque car's slide and the dust's starting offset.
     */
    private void resetViews() {
        carOpaque.setTranslationX(0);
        carGlitter.setVisibility(View.GONE);
        frontTyre.setVisibility(View.GONE);
        backTyre.setVisibility(View.GONE);
        tyreDust.setVisibility(View.GONE);
        // The dust's scale-in does not move it, so it must already sit at the car's rest offset
        // (targetX, targetY) when it appears.
        tyreDust.setTranslationX(targetX);
        tyreDust.setTranslationY(targetY);
        leftLight.setVisibility(View.GONE);
        rightLight.setVisibility(View.GONE);
        leftLightLine.setVisibility(View.GONE);
        rightLightLine.setVisibility(View.GONE);
        carContainer.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }


    @Override
    public void start() {
        // Delegates to playWhenLaidOut, so it is safe to call right after adding the view, before
        // its first layout.
        playWhenLaidOut();
    }

    @Override
    public void addInterpolator(AnimationListener listener) {
        // Listeners are only added, never removed, and each one receives both the start and the
        // end of every later run.
        parts.add(listener);
    }
}
