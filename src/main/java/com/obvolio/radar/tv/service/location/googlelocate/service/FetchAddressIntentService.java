/*
 * Reverse-geocodes the Location passed in the "location" extra on the IntentService worker thread
 * and broadcasts the outcome. On success, the country code, country name, admin area and locality
 * of the first address go into a LocationInfo under the key "localtion". On failure, a message
 * string goes under "location_error". Both outcomes use the same broadcast action, so receivers
 * tell them apart by which extra is present. If the intent carries no location, nothing is
 * broadcast.
 */
package com.obvolio.radar.tv.service.location.googlelocate.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 * 这个服务FetchAddressIntentService用来解析用户的位置信息
 * 也就是通过Android自带的一个Geocoder类
 */
public class FetchAddressIntentService extends IntentService {
    private final static String TAG = FetchAddressIntentService.class.getName();
    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is meant to be started, not bound; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 当服务开启的时候会执行onHandleIntent即我们的地址解析的过程
     */
    @Override
    protected void onHandleIntent(Intent intent) {



        LogUtil.debug("debug_log",TAG +"-->"+"定位服务 "+"已开启");

        // Stays empty unless a catch below sets it; the later empty check uses this so a specific
        // error message is not overwritten.
        String errorMessage = "";
        //获取地理信息解析对象
        Geocoder geocoder = new Geocoder(this, Locale.US);

        //从传递的Intent中获取对应的Location对象
        Location location = intent.getParcelableExtra("location");

        //判断我们提取的Location是否不为空
        if (location != null) {

            //这个广播发送的Intent
            Intent broadcastIntent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");

            // Stays null when getFromLocation throws, which sends control into the no-address
            // branch below. The Geocoder was built with Locale.US, so returned names come back in
            // English.
            List<android.location.Address> addresses = null;

            // At most one result is requested, so only the best match is considered.
            try {

                //获取地址列表
                addresses = geocoder.getFromLocation(
                        location.getLatitude(),    //获取纬度信息
                        location.getLongitude(),   //获取经度信息
                        1);                        //获取列表的最大长度
            }
            catch (IOException ioException) {  //定位服务不可用
                // Catch network or other I/O problems.
                ioException.printStackTrace();
                // Raised for network or backend I/O problems, meaning the geocoding service could
                // not be reached.
                errorMessage = getString(R.string.service_not_available);
                LogUtil.debug("debug_log",TAG + "-->"+ "errorMessage="+errorMessage);

                broadcastIntent.putExtra("location_error",errorMessage);
            } catch (IllegalArgumentException illegalArgumentException) {
                //无效的经纬度
                // Catch invalid latitude or longitude values.
                illegalArgumentException.printStackTrace();
                errorMessage = getString(R.string.invalid_lat_long_used);

                broadcastIntent.putExtra("location_error",errorMessage);
                LogUtil.error("debug_log",TAG + "-->"+"errorMessage="+errorMessage);
            }



            // Null covers the exception paths; an empty list means the coordinates matched no
            // address. A message is added only if neither catch already set one.
            if (addresses == null || addresses.size() == 0) {
                if (errorMessage.isEmpty()) {
                    errorMessage = getString(R.string.no_address_found);
                    broadcastIntent.putExtra("location_error",errorMessage);
                    LogUtil.error("debug_log",TAG + "-->"+"errorMessage="+errorMessage);

                }
            } else {//获取到我们想要的地址信息

                LogUtil.debug("debug_log",TAG + "-->" + "获取到"+" 位置信息");


                // Only the first result is used; any of the fields read below can be null when the
                // geocoder does not know them.
                android.location.Address address = addresses.get(0);

                String countryCode = address.getCountryCode();

                String countryName = address.getCountryName();

                String adminArea = address.getAdminArea();

                String locality = address.getLocality();

                com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo
                        localtionInfo = new com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo(countryCode,countryName,adminArea,locality);


                Bundle bundle = new Bundle();
                // The key is spelled "localtion", and receivers must read it by that exact
                // spelling.
                bundle.putSerializable("localtion",localtionInfo);

                broadcastIntent.putExtras(bundle);
            }


            // Sent on every path that had a location, whether it carries an address or an error.
            sendBroadcast(broadcastIntent);
            LogUtil.debug("debug_log",TAG + "--> 发送广播");
        }

    }
}
