/*
 * Fragment base that hides the status bar by setting fullscreen flags on the activity window's
 * decor view, then puts back the flags it found before the first hide. The saved value is captured
 * only once, with -1 meaning nothing saved yet, and both calls do nothing while no activity is
 * attached.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

public abstract class ImmersiveFragment extends Fragment {
    private int savedUiVisibility = -1;

    public void hideSystemUi() {
        if (getActivity() != null) {
            Window w = getActivity().getWindow();
            // remember the original flags so they can be restored later
            if (savedUiVisibility == -1) {
                savedUiVisibility = w.getDecorView().getSystemUiVisibility();
            }
            w.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void showSystemUi() {
        if (getActivity() != null) {
            Window w = getActivity().getWindow();
            if (savedUiVisibility != -1) {
                w.getDecorView().setSystemUiVisibility(savedUiVisibility);
            }
        }
    }
}
