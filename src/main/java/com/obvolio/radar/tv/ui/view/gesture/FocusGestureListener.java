package com.obvolio.radar.tv.ui.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tap-to-focus on the camera preview: a single tap moves the focus marker to the tapped point of
 * the preview container and shows it.
 */
public class FocusGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final View container;
    private final View focusView;

    public FocusGestureListener(View container, View focusView) {
        this.container = container;
        this.focusView = focusView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (focusView != null && container != null) {
            focusView.setX(container.getX() + e.getX() - focusView.getWidth() / 2f);
            focusView.setY(container.getY() + e.getY() - focusView.getHeight() / 2f);
            focusView.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
