/*
 * Starts banner requests through NetRequestManager and keeps only the newest BannerCallback
 * active. Each new load and each release call deactivates the previous callback, so a superseded
 * request no longer reaches its listener on the success path.
 */
package com.obvolio.radar.tv.service.banner;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.AppLog;
import com.obvolio.radar.tv.service.search.callback.SearchCallback;
import com.obvolio.radar.tv.service.banner.response.BannerCallback;

public class PagerManagerImpl implements PagerManager {
    private PagerManagerImpl self = this;
    private Context context;
    private BannerCallback callback;
    /**
     * Keeps the context from construction; loadBanner sends its request with this one, not with
     * its own context argument.
     */
    PagerManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        if (callback != null) {
            callback.setActive(false);
            callback = null;
        }
        self = null;
    }

    @Override
    public boolean loadBanner(Context context, SearchCallback callback) {
        boolean started = false;
        // A null callback only logs, sends no request and returns false.
        if (callback == null) {
            AppLog.log("LivePagerManagerImpl", "templateFSM",
                    "templateFSM.callback.null.");
        }
        else {
            // Deactivate the earlier callback before replacing it, so a request still in flight
            // for it stops reporting success.
            if (this.callback != null) {
                this.callback.setActive(false);
                this.callback = null;
            }
            this.callback = new BannerCallback(callback);
            NetRequestManager.fetchBanners(this.context, this.callback);
            started = true;
        }
        return started;
    }
}
