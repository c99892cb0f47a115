/*
 * Wraps a GoogleLocator so a caller can start location updates and get each fix as a LocationInfo
 * through the LocationView given to the constructor. requestLocation connects the locator, starts
 * updates and installs a callback. That callback copies latitude, longitude and fix time into a
 * LocationInfo, hands it to the view, and then decides whether to stop updates. initSubscriptions
 * disconnects the locator and detaches the presenter.
 */
package com.obvolio.radar.tv.service.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.callback.LocationCallback;
import com.obvolio.radar.tv.service.location.googlelocate.client.GoogleLocator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class GoogleLocationPresent extends BasePresenter {

    private GoogleLocator locationClient;
    private LocationView locationView;

    public GoogleLocationPresent(Context context, LocationView locationView) {
        this.locationView = locationView;
        // The no-argument Handler binds to the looper of the calling thread, so this constructor
        // must run on a thread that has a looper, such as the main thread.
        locationClient = new GoogleLocator(context, new Handler());

    }


    public void requestLocation(boolean forceLocate) {
        locationClient.connect();
        locationClient.startLocationUpdates();

        // The anonymous callback captures forceLocate, so each fix is judged with the value passed
        // to the request that installed it.
        locationClient.setLocationCallback(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                LogUtil.debug("debug_log", "GoogleLocationPresent -->this 定位成功 = latitude = " + location.getLatitude() + " mLocationView = " + locationView);

                LocationInfo info = new LocationInfo();
                info.setLatitude(location.getLatitude());
                info.setLongitude(location.getLongitude());
                info.setTime(location.getTime());
                locationView.onLocationReceived(info);
                LogUtil.debug("debug_log", "GoogleLocationPresent --> this   mLocationView= " + locationView);
                String token = PrefsUtil.getString(App.getAppContext(), "token");
                // A forced request or an empty stored token stops updates after the first fix, and
                // only when the API client exists and is connected; otherwise later fixes keep
                // reaching the view.
                if ((forceLocate || TextUtils.isEmpty(token)) && locationClient.getApiClient() != null && locationClient.getApiClient().isConnected()) {
                    locationClient.stopLocationUpdates();// 定位请求成功，取消定位
                }
            }
        });
    }


    public void initSubscriptions() {
        locationClient.disconnect();// 取消定位
        detach();
    }
}
