/*
 * Computes a measured width and height for a render view from the video size, its rotation and an
 * aspect mode. The setters only store inputs. measure() combines them with the parent's measure
 * specs and stores the result that the getters return, so measure() must run before the getters
 * are read.
 */
package com.dravilix.player.extra;

import android.view.View;

/**
 * Measures a render view so the video keeps its aspect ratio inside the space given.
 */
public class LayoutHelper {
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_MATCH_PARENT = 3;

    private final View view;
    private int videoWidth;
    private int videoHeight;
    private int displayWidth;
    private int displayHeight;
    private int rotation;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    private int measuredWidth;
    private int measuredHeight;

    public LayoutHelper(View view) {
        this.view = view;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setVideoRotation(int degree) {
        rotation = degree;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter turn the two specs are swapped, so the fit is worked out against the space
        // the rotated video will fill.
        if (rotation == 90 || rotation == 270) {
            int t = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = t;
        }
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // Match-parent, or a video size not yet known (zero), keeps the default sizes from the
        // specs. Otherwise fit mode fills the spec width for a wider video. Example: 1920x1080
        // video in a 1080x1920 spec has 1.78 > 0.56, giving 1080 wide by 607 high. Any other mode
        // fills the opposite side, which crops instead.
        if (aspectRatio != AR_MATCH_PARENT && videoWidth > 0 && videoHeight > 0) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // A zero spec height gives aspect 0, so any video counts as wider and no division by
            // zero happens.
            float specAspect = specHeight == 0 ? 0 : (float) specWidth / specHeight;
            float videoAspect = (float) videoWidth / videoHeight;
            boolean wider = videoAspect > specAspect;
            boolean fit = aspectRatio == AR_ASPECT_FIT_PARENT;
            if (wider == fit) {
                width = specWidth;
                height = (int) (specWidth / videoAspect);
            } else {
                height = specHeight;
                width = (int) (specHeight * videoAspect);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
