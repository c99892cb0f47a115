/*
 * Fills five seconds with firework-style bursts launched upward from a point near the bottom
 * centre of the view. launchParticles takes the emitter position and the allowed vertical and
 * horizontal reach from the view's size, falling back to the screen size when the view is too
 * small. It then schedules a staggered series of ValueAnimators that only supply timing. Each
 * animator drives a ParticleBurst listener, which calls its system with the emitter point when the
 * animator starts, then works out where the flight stops and calls two more c instances with that
 * point when it ends. Bursts are pooled by slot through weak references and re-randomised by
 * prepare when reused.
 */
package com.obvolio.radar.tv.ui.animation.firework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.zodiac.LayoutUtils;
import com.plattysoft.leonids.b_2;
import com.plattysoft.leonids.c;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ParticlesGift extends FrameLayout implements AnimationElement {
    private static final String TAG = ParticlesGift.class.getSimpleName();
    /**
     * Reused buffer for getLocationInWindow, so the emitter point is in window coordinates.
     */
    int[] location;
    int emitterX;
    int emitterY;
    /**
     * Vertical rise limits in pixels, reset on each launchParticles call; computeTrajectory turns
     * them into distances along the launch angle.
     */
    int maxDistance;
    int minDistance;
    Interpolator interpolator;
    Random random;

    int[] launchAngles;
    int[] colors;

    /**
     * Largest horizontal reach on either side of the emitter; computeTrajectory shortens any
     * flight that would go past it.
     */
    int maxWidth;
    int sideOffset;
    private int bigWidth;
    private int bigHeight;
    private int strokeWidth;
    private int dotWidth;
    private int dotHeight;
    /**
     * Physical horizontal dots per inch divided by 160, e.g. 2.0 for an xdpi of 320; it scales the
     * bursts' speed and gravity into pixels per millisecond.
     */
    private float density;
    /**
     * Channel multipliers for getRandomDrawable: red keeps the full 0..255 range, while green and
     * blue top out at 229.
     */
    float redScale;
    float greenScale;
    float blueScale;
    ShapeDrawable[] particleDrawables;

    /**
     * Slot i holds the burst used by the i-th animator of the previous launch; a cleared reference
     * causes that slot to be rebuilt.
     */
    private ArrayList<WeakReference<ParticleBurst>> particlePool;
    private AnimatorSet animatorSet;

    private Set<AnimationListener> listeners = new HashSet<>();

    public ParticlesGift(Context context) {
        this(context, null);
    }

    public ParticlesGift(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticlesGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        location = new int[2];
        interpolator = new LinearInterpolator();
        launchAngles = new int[]{-70, -90, -110};
        colors = new int[]{Color.RED, Color.GREEN, Color.YELLOW, Color.BLACK};
        random = new Random();
        redScale = 1.0f;
        greenScale = 0.9f;
        blueScale = 0.9f;

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        dotWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getContext().getResources().getDisplayMetrics());
        dotHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getContext().getResources().getDisplayMetrics());

        bigWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getContext().getResources().getDisplayMetrics());
        bigHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getContext().getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getContext().getResources().getDisplayMetrics());

        particleDrawables = new ShapeDrawable[colors.length];
        for (int i = 0; i < particleDrawables.length; i++) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.setIntrinsicHeight(dotHeight);
            shapeDrawable.setIntrinsicWidth(dotWidth);
            shapeDrawable.getPaint().setColor(colors[i]);

            particleDrawables[i] = shapeDrawable;
        }

        density = displayMetrics.xdpi / 160;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void launchParticles() {
        int index = 0;
        setVisibility(VISIBLE);
        getLocationInWindow(location);
        // The emitter is centred horizontally and sits 90dp above the bottom edge. With density 2
        // and a 1600×1000px view, the emitter is 180px above the bottom, maxDistance is
        // 1000-180-240 = 580, minDistance is 440, sideOffset is 140 and maxWidth is 660.
        emitterX = (getWidth() / 2) + location[0];
        emitterY = getHeight() - dpToPx(90) + location[1];
        maxDistance = getHeight() - dpToPx(90) - dpToPx(120);
        minDistance = maxDistance - dpToPx(70);
        sideOffset = dpToPx(70);
        maxWidth = getWidth() / 2 - sideOffset;

        // A view too narrow or too short for these margins falls back to fractions of the screen;
        // a 1920×1080 screen gives maxDistance 725, minDistance 607, maxWidth 586 and sideOffset
        // 373.
        if (maxWidth <= 0 || minDistance <= 0) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point outSize = new Point();
            windowManager.getDefaultDisplay().getSize(outSize);

            maxDistance = (int) (0.671875f * outSize.y);
            minDistance = (int) (0.5625f * outSize.y);
            maxWidth = (int) (outSize.x / 2f * 11 / 18f);
            sideOffset = (int) (outSize.x / 2f * 7 / 18f);
        }

        // A new set is built on every launch, so the set listener is attached afresh each time.
        animatorSet = new AnimatorSet();
        if (particlePool == null) {
            particlePool = new ArrayList<WeakReference<ParticleBurst>>();
        }
        List<Animator> animators = new ArrayList<>();
        int testTime = 0;
        int endTime = 0;
        ParticleBurst particleBurst;
        // Bursts keep being added until one would finish at or after 5000ms. A burst finishes at
        // its start delay plus its flight time, 20ms and its end delay (particleLife + 600).
        while (endTime < 5000) {
            particleBurst = null;
            if (index < particlePool.size()) {
                // Reuse the cached burst at this slot if it has not been collected
                particleBurst = particlePool.get(index).get();
            }
            // A missing slot or a collected burst gets a new burst. Its constructor has already
            // chosen the first trajectory and lifetime, so only reused bursts go through prepare.
            if (particleBurst == null) {
                // ParticleBurst is abstract, so an empty anonymous subclass is created.
                particleBurst = new ParticleBurst() {
                };
                particleBurst.ensureSystem();
                WeakReference<ParticleBurst> weakReference = new WeakReference<>(particleBurst);
                // Replacing the reference at the same index keeps slot order matched to the order
                // of the animators.
                if (index < particlePool.size()) {
                    particlePool.remove(index);
                    particlePool.add(index, weakReference);
                } else {
                    particlePool.add(weakReference);
                }
            } else {
                particleBurst.prepare();
            }
            // The 0→1 value is not read here; the animator only gives the burst its start and end
            // callbacks, and the extra 20ms pads the flight time.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1).setDuration(particleBurst.getTimeToLive() + 20L);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.addListener(particleBurst);
            // Example: a first burst with timeToLive 700 and particleLife 800 finishes at 0 + 720
            // + 1400 = 2120ms, and the next one starts at 700 × 0.563814 = 394ms.
            endTime = (int) (testTime + valueAnimator.getDuration() + particleBurst.getEndDelay());
            if (endTime > 5000) {
                // The last burst is shifted so that it ends with the whole animation
                valueAnimator.setStartDelay(5000L - (valueAnimator.getDuration() + particleBurst.getEndDelay()));
            } else {
                valueAnimator.setStartDelay(testTime);
            }
            animators.add(valueAnimator);
            // Each next burst starts about 56% of the current flight time later, so consecutive
            // bursts overlap.
            testTime = (int) (particleBurst.getTimeToLive() * 0.563814f + testTime);
            index++;
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationListener listener : listeners) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimationListener listener : listeners) {
                    listener.onAnimationStart();
                }
            }
        });
        // All the animators run in parallel; the bursts are staggered only by their start delays.
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Each call makes a fresh 2.5dp oval with a random colour, so every launch of a burst can get
     * a different colour.
     */
    protected ShapeDrawable getRandomDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicHeight(dotHeight);
        drawable.setIntrinsicWidth(dotWidth);
        int red = (int) (random.nextInt(256) * redScale);
        int green = (int) (random.nextInt(256) * greenScale);
        int blue = (int) (random.nextInt(256) * blueScale);
        int color = Color.rgb(red, green, blue);
        drawable.getPaint().setColor(color);
        return drawable;
    }


    @Override
    public void start() {
        startOnLayout();
    }

    /**
     * Launching needs the view's size and window position, so it waits for layout if the view has
     * not been laid out yet.
     */
    private void startOnLayout() {
        if (ViewCompat.isLaidOut(this)) {
            launchParticles();
        } else {
            LayoutUtils.runOnLayout(this, new LayoutUtils.OnLayoutListener() {
                @Override
                public void onLayout(View view) {
                    launchParticles();
                }
            });
        }
    }

    @Override
    public void addInterpolator(AnimationListener listener) {
        // Listeners are kept in a set, so adding the same one twice notifies it only once.
        listeners.add(listener);
    }


    /**
     * Holds the random trajectory of one burst and the three c instances it drives. As an inner
     * class it reads the enclosing view's emitter point, limits, dot sizes and density.
     */
    abstract class ParticleBurst extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        public c system;
        protected int launchAngle;
        /**
         * Flight time in ms; computeTrajectory overwrites it from the chosen distance.
         */
        protected int timeToLive = 500;
        protected float minSpeed = 0.4f;
        protected float maxSpeed = 0.425f;
        /**
         * Acceleration in dp per ms², multiplied by density before use; computeTrajectory can set
         * it to 0 for this burst.
         */
        protected float gravity = 5.0E-6f;
        protected int fadeTime = 300;
        /**
         * Lifetime in ms handed to the landing c instances; pickLifetime draws it from the range
         * 650..950.
         */
        protected int particleLife = 450;
        protected Drawable drawable;
        protected float spin = 0.0001f;
        private float maxScale = 0.085f;
        private float minScale = 0.065f;



        /**
         * Recorded in onAnimationStart so that onAnimationEnd can log the elapsed milliseconds.
         */
        private long startNanos;
        public boolean started = false;

        private c burstSystem;

        private ArrowDrawable modifier;
        private c trailSystem;

        /**
         * The white ArrowDrawable is sized like a dot and is used only by trailSystem;
         * ensureSystem then picks the first trajectory and lifetime.
         */
        public ParticleBurst() {
            modifier = new ArrowDrawable(Color.WHITE);
            modifier.setHeight(dotHeight);
            modifier.setWidth(dotWidth);
            modifier.setSpread(strokeWidth);

            ensureSystem();
        }

        protected float densityScaled(float value) {
            return density * value;
        }

        public long getTimeToLive() {
            return timeToLive;
        }

        /**
         * launchParticles uses this as the time a burst still needs after its animator ends: its
         * lifetime plus 600ms.
         */
        public long getEndDelay() {
            return particleLife + 600;
        }


        /**
         * Re-randomises a reused burst before its next animator: a new colour, angle, distance and
         * flight time, then a new lifetime. Both steps run before the c instances are updated,
         * because those updates read drawable, launchAngle, timeToLive and particleLife.
         */
        public void prepare() {
            computeTrajectory();
            pickLifetime();
            Bitmap snapshot;
            // The random drawable is a ShapeDrawable, so it is drawn into an ARGB_8888 bitmap of
            // its intrinsic 2.5dp size.
            if (drawable instanceof BitmapDrawable) {
                snapshot = ((BitmapDrawable) drawable).getBitmap();
            } else {
                snapshot = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(snapshot);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            // Each launch hands the existing c instances the new bitmap and lifetime (the flight
            // time for system, particleLife for the others). system also gets the new angle,
            // while trailSystem gets only the lifetime.
            if (system != null) {
                final Bitmap snapshot1 = snapshot;
                system.a(new com.plattysoft.leonids.a.b() {
                    @Override
                    public void a(b_2 particle, Random random) {
                        particle.a(snapshot1);
                    }
                });
                system.a(timeToLive);
                system.a(minSpeed, maxSpeed, launchAngle, launchAngle)
                        .a(gravity, launchAngle);
            }
            if (burstSystem != null) {
                burstSystem.a(particleLife);
                final Bitmap snapshot2 = snapshot;
                burstSystem.a(new com.plattysoft.leonids.a.b() {
                    @Override
                    public void a(b_2 particle, Random random) {
                        particle.a(snapshot2);
                    }
                });
            }
            if (trailSystem != null) {
                trailSystem.a(particleLife);
            }
        }

        private void computeTrajectory() {
            drawable = getRandomDrawable();
            // nextInt(41) returns 0..40, so the angle lies between -110 and -70 degrees, pointing
            // upward within 20 degrees of vertical because screen y grows downward.
            launchAngle = -random.nextInt(41) - 70;

            // Dividing by |sin| turns the vertical rise limits into distances along the slanted
            // path; at -110 degrees (|sin| ≈ 0.940), a 580px rise needs about 617px of travel.
            float maxDistance = (float) (ParticlesGift.this.maxDistance / Math.abs(Math.sin(Math.toRadians(launchAngle))));
            float minDistance = (float) (ParticlesGift.this.minDistance / Math.abs(Math.sin(Math.toRadians(launchAngle))));

            // distanceY holds |cos|, the horizontal share of each unit travelled. At -110 degrees
            // it is about 0.342, so 617px of travel reaches 211px sideways, which is within a
            // maxWidth of 660. The near-zero check avoids dividing by zero on a vertical launch.
            float distanceY = (float) Math.abs(Math.cos(Math.toRadians(launchAngle)));

            if (distanceY * maxDistance > maxWidth && Math.abs(distanceY) > 0.0000001f) {
                maxDistance = (float) maxWidth / distanceY;
            }
            // If the width clamp pushed the maximum below the minimum, both take the clamped value
            // and the distance becomes fixed.
            if (minDistance > maxDistance) {
                minDistance = maxDistance;
            }

            float distance = minDistance + (maxDistance - minDistance) * random.nextFloat();
            float acceleration = densityScaled(gravity) / 2;
            // The flight time solves distance = v·t + (g/2)·t² with the quadratic formula. A
            // negative discriminant has no real root, so in that case gravity is zeroed and the
            // constant-speed branch below applies.
            if (densityScaled(maxSpeed) * densityScaled(maxSpeed) - 4 * acceleration * (-distance) < 0) {
                gravity = 0;
                acceleration = densityScaled(gravity) / 2;
            }
            // With no acceleration the time is distance divided by speed, e.g. 600 / 0.85 ≈ 705ms.
            if (Math.abs(acceleration) < 0.000001f) {
                timeToLive = (int) (distance / densityScaled(maxSpeed));
            } else {
                // Example at density 2: v = 0.85, g/2 = 0.000005 and a distance of 600 give
                // sqrt(0.7225 + 0.012) ≈ 0.85703, so t ≈ 0.00703 / 0.00001 ≈ 703ms.
                timeToLive = (int) ((-densityScaled(maxSpeed)
                        + Math.sqrt(densityScaled(maxSpeed) * densityScaled(maxSpeed) - 4 * acceleration * (-distance)))
                        / (2 * acceleration));
            }
            Log.d(TAG, "ensureParticleSystem: "
                    + ",maxDistance :" + maxDistance
                    + ",minDistance :" + minDistance
                    + ",distance :" + distance
                    + ",timeToLive :" + timeToLive
                    + ",acceleration :" + gravity
            );
            // The fade time is 3/7 of the flight, e.g. 301ms for a 703ms flight, and is passed to
            // system when the animator starts.
            fadeTime = 3 * timeToLive / 7;
        }

        /**
         * Gets a new life time for the particle
         */
        private void pickLifetime() {
            particleLife = (int) (650.0f + 300.0f * random.nextFloat());
        }

        /**
         * Creates a particle system (if the current one is null) and configures it for the current launch
         */
        protected c ensureSystem() {
            // Built once per burst. The trajectory must be computed first, because the drawable
            // and timeToLive go into the constructor; later launches update this instance in
            // prepare instead.
            if (system == null) {
                computeTrajectory();
                system = new c(ParticlesGift.this,
                        100,
                        drawable,
                        timeToLive);
                system.a(minSpeed,
                        maxSpeed, launchAngle, launchAngle)
                        .a(gravity, launchAngle);

                pickLifetime();
            }
            return system;
        }

        protected void spawnTrails() {
            ensureSystem();
            // Uses the same motion equation as computeTrajectory, so this gives the point where
            // the flight stops; at -90 degrees, cos is 0 and sin is -1, which puts the point
            // straight above the emitter by about the chosen distance.
            float distanceCover = densityScaled(maxSpeed) * timeToLive + densityScaled(gravity) * timeToLive * timeToLive / 2;
            float emitX = emitterX + (float) (distanceCover * Math.cos(Math.toRadians(launchAngle)));
            float emitY = emitterY + (float) (distanceCover * Math.sin(Math.toRadians(launchAngle)));
            Log.d(TAG, "onAnimationEnd: "
                    + ",emitterPositionX :" + emitterX
                    + ",emitterPositionY :" + emitterY
                    + ",distance :" + distanceCover
                    + ",emitterX :" + emitX
                    + ",emitterY :" + emitY
            );
            // Created on the first landing only and reused afterwards; later launches change its
            // lifetime and bitmap through prepare.
            if (burstSystem == null) {
                burstSystem = new c(ParticlesGift.this,
                        450,
                        drawable,
                        particleLife);
                burstSystem.b(0.7f, 1.3f);
                burstSystem.a(minScale, maxScale);
                burstSystem.a(spin, 90);
                burstSystem.a(100L, new AccelerateInterpolator());
            }
            burstSystem.a((int) emitX, (int) emitY, 450, 600);

            // Uses the white ArrowDrawable instead of the random-coloured dot, and prepare updates
            // only its lifetime.
            if (trailSystem == null) {

                trailSystem = new c(ParticlesGift.this,
                        450,
                        modifier,
                        particleLife);
                trailSystem.b(0.7f, 1.3f);
                trailSystem.a(minScale - 0.005f, maxScale);
                trailSystem.a(spin, 90);
                trailSystem.a(100L, new AccelerateInterpolator());
            }
            trailSystem.a((int) emitX, (int) emitY, 450, 600);

        }

        /**
         * Runs once the animator's start delay has passed, so each launch follows the schedule
         * built in launchParticles.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            ensureSystem();
            system.a(
                    emitterX,
                    emitterY,
                    35,
                    fadeTime
            );
            startNanos = System.nanoTime();
        }

        /**
         * The landing call comes after the flight time, because the animator lasts timeToLive +
         * 20ms.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            spawnTrails();
            Log.d(TAG, "onAnimationEnd: " + (System.nanoTime() - startNanos) / 1000000L);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
        }
    }
}
