/*
 * Callback through which a Fragment reports an int event code to its listener.
 */
package com.obvolio.radar.tv.flow.listener;

import android.support.v4.app.Fragment;

public interface FragmentListener {
    void onFragmentEvent(Fragment fragment, int event);

}
