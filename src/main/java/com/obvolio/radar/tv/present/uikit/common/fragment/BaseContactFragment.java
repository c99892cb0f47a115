package com.obvolio.radar.tv.present.uikit.common.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that knows the container it goes in.
 */
public class BaseContactFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
