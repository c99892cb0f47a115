/*
 * Runs a one-shot reverse geocode on its own thread. The Location's coordinates go to Geocoder,
 * which is asked for a single US-locale address. From the first match, the country code, country
 * name, admin area and locality are put into a LocationInfo and passed to onSuccess. An exception
 * or an empty result becomes a message from string resources, passed to onError.
 */
package com.obvolio.radar.tv.service.location.task;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.location.callback.GeocodeCallback;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class FetchAddressTask extends StoppableThread {

    private Context context;
    private Location location;
    private GeocodeCallback callback;

    public FetchAddressTask(Context context, Location location, GeocodeCallback callback) {
        // Only the application context is kept, so the running thread does not hold an Activity
        // alive.
        this.context = context.getApplicationContext();
        this.location = location;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        LogUtil.debug("debug_log", "FetchAddressTask--> 根据经纬度 获取 详细地理位置");
        Intent intent;
        Geocoder geocoder;
        String errorMessage = "";
        // With Locale.US, address text is requested in US English whatever the device language is.
        geocoder = new Geocoder(context, Locale.US);
        intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");
        List<Address> addresses = null;

        // With a null location, neither callback method runs, so the caller never gets an answer.
        if (location != null) {
            try {
                // getFromLocation blocks while it looks the address up, which is why it runs on
                // this worker thread. A maxResults of 1 limits the list to at most one address.
                addresses = geocoder.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        1);
            } catch (Exception ioException) {
                // Catch network or other problems.
                errorMessage = context.getString(R.string.service_not_available);
                intent.putExtra("location_error", errorMessage);
            }
            // The exception path sets errorMessage first, so it keeps its service-unavailable
            // text. For example, a network failure leaves addresses null and errorMessage set, so
            // onError gets service_not_available, while a successful but empty lookup gets
            // no_address_found.
            if (addresses == null || addresses.size() == 0) {
                if (errorMessage.isEmpty()) {
                    errorMessage = context.getString(R.string.no_address_found);
                    intent.putExtra("location_error", errorMessage);
                    LogUtil.error("debug_log", "FetchAddressTask-->errorMessage=" + errorMessage);
                }
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            } else {
                LogUtil.debug("debug_log", "FetchAddressTask-->获取到 位置信息");
                // Only the first address is used. Address getters may return null, and those nulls
                // are copied into LocationInfo as they are.
                Address address = addresses.get(0);


                String countryCode = address.getCountryCode();
                String countryName = address.getCountryName();

                String adminArea = address.getAdminArea();

                String city = address.getLocality();
                LogUtil.debug("debug_log", "FetchAddressTask--> 获取到城市信息 = " + city);
                LocationInfo info = new LocationInfo();
                info.setArea(adminArea);
                info.setCity(city);
                info.setCountryCode(countryCode);
                info.setCountryName(countryName);

                if (callback !=null) {
                    callback.onSuccess(info);
                }
            }
        }
    }
}
