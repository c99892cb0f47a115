/*
 * Keeps two flags for subclasses: resumed is true between onResume and onPause, while visible
 * changes only through setFragmentVisible and is returned by isFragmentVisible.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.app.Fragment;

public class VisibleFragment extends Fragment {

    protected boolean resumed;
    protected boolean visible;


    public boolean isFragmentVisible() {
        return visible;
    }

    public void setFragmentVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
}
