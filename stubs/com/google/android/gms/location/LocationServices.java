/*
 * Stand-in (plain) for Google Play services' LocationServices (play-services-location), whose fused
 * location service on the device can't be had here: the calls LocationLoader and GoogleLocator make,
 * handed on to Android's LocationManager, as the Baidu location stand-in does. The build compiles
 * this class over the served one of the same name (the AAR's classes are unpacked first); the rest
 * of the served library (GoogleApiClient, LocationRequest, the settings result) stays in use.
 * API's client connects at once on the device. FusedLocationApi gives the newest last known fix,
 * and hands the listener the updates of the enabled providers that the request's priority uses
 * (GPS and network for high accuracy, network otherwise) on the main thread. SettingsApi answers
 * SUCCESS while GPS or network location is on, else RESOLUTION_REQUIRED with the device's location
 * settings screen as the resolution.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.HostClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {
    private static final Api.ClientKey<HostClient> CLIENT_KEY = new Api.ClientKey<>();
    public static final Api<Api.ApiOptions.NoOptions> API = HostClient.api("LocationServices.API", CLIENT_KEY, true);
    public static final FusedApi FusedLocationApi = new FusedApi();
    public static final LocationSettingsApi SettingsApi = new LocationSettingsApi();

    private LocationServices() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getClient(CLIENT_KEY).context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The enabled providers that a request of that priority uses. */
    private static List<String> providers(LocationManager manager, int priority) {
        List<String> used = new ArrayList<>();
        for (String provider : priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                used.add(provider);
            }
        }
        return used;
    }

    public static final class FusedApi {
        private final Map<LocationListener, android.location.LocationListener> handedOn = new HashMap<>();

        private FusedApi() {
        }

        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            return newest;
        }

        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                            LocationListener listener) {
            LocationManager manager = manager(client);
            android.location.LocationListener onDevice = handedOn.get(listener);
            if (onDevice == null) {
                onDevice = listener::onLocationChanged;
                handedOn.put(listener, onDevice);
            }
            for (String provider : providers(manager, request.getPriority())) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                        onDevice, Looper.getMainLooper());
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener onDevice = handedOn.remove(listener);
            if (onDevice != null) {
                manager(client).removeUpdates(onDevice);
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    public static final class LocationSettingsApi {
        private LocationSettingsApi() {
        }

        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            Context context = client.getClient(CLIENT_KEY).context;
            Status status;
            if (!providers(manager(client), LocationRequest.PRIORITY_HIGH_ACCURACY).isEmpty()) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS);
            } else {
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null,
                        PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                PendingIntent.FLAG_IMMUTABLE));
            }
            return PendingResults.immediatePendingResult(new LocationSettingsResult(status));
        }
    }
}
