/*
 * OrientationListener is an OrientationEventListener that stores each reported orientation and
 * notifies an optional callback, which takes no arguments and reads the value through
 * getOrientation. Events arrive only after the inherited enable() is called.
 */
package me.nereo.multi_image_selector.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {

    private OrientationCallback callback;

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public OrientationListener(Context context) {
        super(context);
    }

    /**
     * This stays 0 until the first event; the platform reports ORIENTATION_UNKNOWN (-1) when the
     * device lies flat.
     */
    int orientation;

    @Override
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
        if (this.callback != null) {
            this.callback.onChange();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public interface OrientationCallback {
        void onChange();
    }
}
