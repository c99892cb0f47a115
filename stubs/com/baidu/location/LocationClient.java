/*
 * Stand-in (plain) for the Baidu location SDK's LocationClient, fed by Android's LocationManager:
 * d() starts (the last known fix at once, then updates every scan span, or one fix when the span
 * is under 1000 ms), e() stops, b() says whether it runs; fixes go to the registered listeners on
 * the main thread. Without a provider or permission the listeners get a fix with code 167.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.scanSpan < 1000) {
                e();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Registers a listener. */
    public void b(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Sets the options. */
    public void a(LocationClientOption option) {
        this.option = option;
    }

    public boolean b() {
        return started;
    }

    /** Starts locating. */
    public void d() {
        started = true;
        String provider = option.mode == LocationClientOption.LocationMode.Device_Sensors
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            if (locationManager == null || !locationManager.getAllProviders().contains(provider)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
                if (option.scanSpan < 1000) {
                    started = false;
                    return;
                }
            }
            locationManager.requestLocationUpdates(provider, Math.max(1000, option.scanSpan), 0,
                    androidListener, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No provider or no location permission.
            deliver(null);
        }
    }

    /** Stops locating. */
    public void e() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(androidListener);
        }
    }

    private void deliver(Location location) {
        final BDLocation fix = new BDLocation(location);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
