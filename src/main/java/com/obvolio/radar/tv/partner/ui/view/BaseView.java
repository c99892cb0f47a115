package com.obvolio.radar.tv.partner.ui.view;

import android.content.Context;

/**
 * Common screen states a presenter can switch between; getContext gives the hosting context.
 */
public interface BaseView {

    void showLoading();
    void hideLoading();
    void showLoadError();
    void hideLoadError();
    Context getContext();

    /** The hosting context; fragments answer it themselves. */
    default Context getHostContext() {
        return getContext();
    }

}
