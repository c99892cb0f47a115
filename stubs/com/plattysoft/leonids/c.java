/*
 * Stand-in (working) for Leonids' ParticleSystem (com.plattysoft.leonids), which is not served
 * here: emits up to maxParticles images of a drawable into a view laid over the parent, each with
 * a speed and angle from the set ranges, a constant acceleration, a scale and a fade out at the
 * end of its time to live, and draws them frame by frame. Named as the app names it.
 */
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.a.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class c {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Bitmap image;
    private long timeToLive;
    private final float dpToPx;
    private final Random random = new Random();
    private final List<b> initializers = new ArrayList<>();
    private final List<b_2> particles = new ArrayList<>();

    private float speedMin;
    private float speedMax;
    private int angleMin = 0;
    private int angleMax = 360;
    private float acceleration;
    private int accelerationAngle;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private float rotationSpeed;
    private long fadeOut;
    private Interpolator fadeInterpolator;
    private ValueAnimator animator;
    private View field;

    public c(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.dpToPx = parent.getResources().getDisplayMetrics().density;
        this.image = toBitmap(drawable);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Speed between speedMin and speedMax (dp per ms) at an angle between minAngle and maxAngle. */
    public c a(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    /** Speed between speedMin and speedMax (dp per ms) in any direction. */
    public c b(float speedMin, float speedMax) {
        return a(speedMin, speedMax, 0, 360);
    }

    /** A constant acceleration (dp per ms squared) at the angle in degrees. */
    public c a(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Each particle's scale, between minScale and maxScale. */
    public c a(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Particles fade out over their last milliseconds, as the interpolator shapes it. */
    public c a(long milliseconds, Interpolator interpolator) {
        fadeOut = milliseconds;
        fadeInterpolator = interpolator;
        return this;
    }

    /** How long each particle lives, in ms. */
    public c a(int timeToLive) {
        this.timeToLive = timeToLive;
        return this;
    }

    /** Adds a set-up step run on each particle as it is emitted. */
    public c a(b initializer) {
        initializers.add(initializer);
        return this;
    }

    /**
     * Emits particlesPerSecond particles a second from (emitterX, emitterY), in the parent's
     * coordinates, for emittingTime ms; drawing ends when the last particle dies.
     */
    public void a(final int emitterX, final int emitterY, final int particlesPerSecond, final int emittingTime) {
        if (animator != null) {
            animator.cancel();
        }
        particles.clear();
        int count = Math.min(maxParticles, Math.max(1, particlesPerSecond * emittingTime / 1000));
        for (int i = 0; i < count; i++) {
            b_2 particle = new b_2(image);
            particle.startTime = emittingTime <= 0 ? 0 : (long) i * emittingTime / count;
            particle.timeToLive = timeToLive;
            particle.startX = emitterX;
            particle.startY = emitterY;
            double speed = dpToPx * (speedMin + random.nextFloat() * (speedMax - speedMin));
            double angle = Math.toRadians(angleMin + random.nextInt(Math.max(1, angleMax - angleMin + 1)));
            particle.speedX = (float) (speed * Math.cos(angle));
            particle.speedY = (float) (speed * Math.sin(angle));
            double accelerationRadians = Math.toRadians(accelerationAngle);
            particle.accelerationX = (float) (dpToPx * acceleration * Math.cos(accelerationRadians));
            particle.accelerationY = (float) (dpToPx * acceleration * Math.sin(accelerationRadians));
            particle.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
            particle.rotationSpeed = rotationSpeed;
            for (b initializer : initializers) {
                initializer.a(particle, random);
            }
            particles.add(particle);
        }
        if (field == null) {
            field = new View(parent.getContext()) {
                @Override
                protected void onDraw(Canvas canvas) {
                    long time = animator == null ? 0 : (Long) animator.getAnimatedValue();
                    for (b_2 particle : particles) {
                        if (particle.isAlive(time)) {
                            particle.draw(canvas, time, fadeOut, fadeInterpolator);
                        }
                    }
                }
            };
            parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        long duration = Math.max(0, emittingTime) + timeToLive;
        animator = ValueAnimator.ofObject(new android.animation.TypeEvaluator<Long>() {
            @Override
            public Long evaluate(float fraction, Long start, Long end) {
                return (long) (start + fraction * (end - start));
            }
        }, 0L, duration);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                field.invalidate();
            }
        });
        animator.start();
    }
}
