/*
 * Wraps a NearbyPresenter behind show, reshow, enable and dismiss calls. withSource must be called
 * first; until then every other call does nothing.
 */
package com.obvolio.radar.tv.present.nearby;

import android.content.Context;

import com.obvolio.radar.tv.present.nearby.impl.NearbyPresenter;
import com.obvolio.radar.tv.present.nearby.view.NearbyView;

public class MessageDispatcher {
    private NearbyPresenter presenter;

    public MessageDispatcher withSource(NearbyView view) {
        // Calling withSource again replaces the presenter without destroying the previous one.
        presenter = new NearbyPresenter(view);
        return this;
    }

    public void show(Context context, String cameraCode, int delay) {
        if (presenter != null) presenter.loadNearby(context, cameraCode, delay);
    }

    public void reshow(Context context, String cameraCode, int delay) {
        if (presenter != null) {
            // The stopped flag is cleared before searching again, while enable sets it back to
            // true.
            presenter.setStopped(false);
            presenter.searchNearby(context, cameraCode, delay);
        }
    }

    public void enable() {
        if (presenter != null) presenter.setStopped(true);
    }

    public void dismiss() {
        if (presenter != null) presenter.destroy();
    }
}
