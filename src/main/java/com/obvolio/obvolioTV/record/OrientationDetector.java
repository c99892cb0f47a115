package com.obvolio.obvolioTV.record;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's angle from the sensor; the listener hears of each change and reads the
 * angle with getOrientation().
 */
public class OrientationDetector extends OrientationEventListener {

    /** Told when the device angle changed. */
    public interface OrientationListener {
        void onOrientationChanged();
    }

    private OrientationListener listener;
    private int orientation;

    public OrientationDetector(Context context) {
        super(context);
    }

    public void setOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        this.orientation = orientation;
        if (listener != null) {
            listener.onOrientationChanged();
        }
    }
}
