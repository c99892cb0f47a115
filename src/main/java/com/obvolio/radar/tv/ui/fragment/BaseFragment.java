package com.obvolio.radar.tv.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * The base of the chat fragments: a support Fragment, so they can host child fragments and
 * start activities for a result.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
    }
}
