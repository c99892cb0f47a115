/*
 * Picks one location backend per instance and forwards every call to it. The Google presenter is
 * used when Google services are available at construction time, and the Baidu presenter otherwise.
 * Only one of the two fields is ever set, so the null checks route requestLocation and
 * initSubscriptions to that backend.
 */
package com.obvolio.radar.tv.service.location;

import android.content.Context;

import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.service.location.baidu.BaiduLocationPresent;
import com.obvolio.radar.tv.util.GoogleServiceUtil;

public class LocationPresent extends BasePresenter {

    private BaiduLocationPresent baiduPresent;
    private GoogleLocationPresent googlePresent;

    public LocationPresent(Context context,LocationView view) {
        // Availability is checked only here, so a later change in Google services does not switch
        // backends for an existing instance.
        if (GoogleServiceUtil.isGoogleServiceAvailable(context.getApplicationContext())) {
            googlePresent = new GoogleLocationPresent(context, view);
        } else {
            baiduPresent = new BaiduLocationPresent(context, view);
        }
    }

    public void requestLocation(boolean forceLocate) {
        if (googlePresent != null) {
            googlePresent.requestLocation(forceLocate);
        } else if (baiduPresent != null) {
            baiduPresent.requestLocation(forceLocate);
        }
    }

    public void initSubscriptions() {
        if (googlePresent != null) {
            googlePresent.initSubscriptions();
        } else if (baiduPresent != null) {
            baiduPresent.initSubscriptions();
        }
    }

    /**
     * Stops the running location request; each backend stops its updates in initSubscriptions.
     */
    public void stopLocation() {
        initSubscriptions();
    }
}
