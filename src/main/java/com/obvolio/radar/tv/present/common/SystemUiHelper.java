/*
 * Reapplies a saved system UI visibility to a window's decor view; -1 means none is saved, so
 * nothing changes.
 */
package com.obvolio.radar.tv.present.common;

import android.view.Window;

public class SystemUiHelper {

    private int savedUiVisibility = -1;

    public SystemUiHelper() {
    }

    public void applyUiVisibility(Window window) {
        if (savedUiVisibility != -1) {
            window.getDecorView().setSystemUiVisibility(savedUiVisibility);
        }
    }

}
