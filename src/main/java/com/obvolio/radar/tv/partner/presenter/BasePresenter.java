/*
 * Forwards loading and error-state calls to an optional BaseView and drops each call while no view
 * is set. Presenters in this package keep one as a helper and call its protected methods directly.
 */
package com.obvolio.radar.tv.partner.presenter;

import com.obvolio.radar.tv.partner.ui.view.BaseView;

/**
 * A base presenter to operate UI state.
 */
public class BasePresenter {
    private BaseView view;

    /**
     * Passing null detaches the view, and every show or hide call after that does nothing.
     */
    protected void setView(BaseView view) {
        this.view = view;
    }

    private boolean hasView() {
        return view != null;
    }

    protected final void showLoading() {
        if (hasView()) {
            view.showLoading();
        }
    }

    protected final void hideLoading() {
        if (hasView()) {
            view.hideLoading();
        }
    }

    protected final void showLoadError() {
        if (hasView()) {
            view.showLoadError();
        }
    }

    protected final void hideLoadError() {
        if (hasView()) {
            view.hideLoadError();
        }
    }
}
