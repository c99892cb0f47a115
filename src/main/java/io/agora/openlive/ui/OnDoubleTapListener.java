/*
 * Feeds each touch to a GestureDetector and turns its callbacks into the two abstract methods; the
 * touched view is remembered so the double tap can report it.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener for video tiles that reports double taps and single taps.
 */
public abstract class OnDoubleTapListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private View mView;

    public OnDoubleTapListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is what makes the detector get the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Fires on every tap's up, including the first tap of a double tap, since it does not
            // wait for a second tap.
            OnDoubleTapListener.this.onSingleTapUp();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            OnDoubleTapListener.this.onDoubleTap(mView, e);
            return true;
        }
    }

    public abstract void onDoubleTap(View view, MotionEvent e);

    public abstract void onSingleTapUp();
}
