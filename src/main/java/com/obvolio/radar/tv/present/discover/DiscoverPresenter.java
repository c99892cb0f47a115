/*
 * Forwards discover requests from the UI to a DiscoverLoader that attachView creates, so
 * attachView must be called first. Until then every method does nothing, because each one checks
 * for a null loader. loadMoreDiscover clears the cancel flag before asking for the next page, so
 * cancel only holds back results until the next load-more.
 */
package com.obvolio.radar.tv.present.discover;

import android.content.Context;

import com.obvolio.radar.tv.present.discover.manager.DiscoverLoader;
import com.obvolio.radar.tv.present.discover.view.DiscoverView;

public class DiscoverPresenter {

    private DiscoverLoader loader;

    /**
     * Each call replaces the loader without releasing the old one, so the old loader's pending
     * callbacks can still reach the view it was given.
     */
    public DiscoverPresenter attachView(DiscoverView view) {
        loader = new DiscoverLoader(view);
        return this;
    }

    public void fetchDiscover(Context context, String token) {
        if (loader != null) {
            loader.fetchDiscover(context, token);
        }
    }

    public void loadMoreDiscover(Context context, String token) {
        if (loader != null) {
            loader.setCancelled(false);
            loader.loadMoreDiscover(context, token);
        }
    }

    public void cancel() {
        if (loader != null) {
            loader.setCancelled(true);
        }
    }

    public void release() {
        if (loader != null) {
            loader.release();
        }
    }
}
