/*
 * Wraps a Google Play services client that gets periodic fused location fixes and hands them to a
 * caller-supplied LocationCallback. The constructor builds a high-accuracy LocationRequest, a
 * GoogleApiClient with the location and Places APIs, and a settings request built from that same
 * LocationRequest. After connect(), onConnected checks the device location settings. On success it
 * starts updates; if the user must change settings, it asks the hosting Activity to show the
 * resolution dialog. Connection failures go to the ConnectionCallback, a suspended connection
 * reconnects at once, and dispatchLocation hands a fix to GoogleLocationService for address
 * lookup.
 */
package com.obvolio.radar.tv.service.location.googlelocate.client;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.obvolio.radar.tv.service.location.callback.ConnectionCallback;
import com.obvolio.radar.tv.service.location.callback.LocationCallback;
import com.obvolio.radar.tv.service.location.geocode.GoogleLocationService;
import com.obvolio.radar.tv.util.LogUtil;

public class GoogleLocator {

    private static final String TAG = GoogleLocator.class.getSimpleName();
    private Context context;
    /**
     * Interval in milliseconds: 300000 ms is 5 minutes. buildClient uses it for both the normal
     * and fastest interval, so the client asks for updates no more often than that.
     */
    private long interval = 300000L; // 定位时间间隔
    private int timeoutMillis = 30000;
    private int retryDelay = 5000;
    private LocationCallback callback;
    private ConnectionCallback errorListener;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Refreshed from the fused provider on each update and only used in the debug log below.
     */
    private Location lastLocation;
    private LocationSettingsRequest.Builder settingsBuilder;
    private GoogleLocationService locationReporter;

    /**
     * Listener which receives new locations.
     */
    private LocationListener locationListener = new LocationListener() {


        ///这个就是用来接受新的位置信息数据的
        @Override
        public void onLocationChanged(Location location) {

            // The permission is checked again on every callback; fine or coarse is enough. With
            // neither, the fix is dropped and nothing is forwarded.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {

                if (callback != null) {
                    callback.onLocation(location);
                }

                // The provider's last known fix may be null, which is why the log below is
                // guarded.
                lastLocation = LocationServices.FusedLocationApi.
                        getLastLocation(apiClient);

                if(lastLocation!=null) {
                    LogUtil.debug("debug_log", TAG + " --> location.latitude = " +
                            location.getLatitude() + " --- lastLocation.latitude = " + lastLocation.getLatitude());
                }

            }

        }
    };

    public void setErrorListener(ConnectionCallback errorListener) {
        this.errorListener = errorListener;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }


    /**
     * 构造函数，实例化GoogleLocationService 也就是定位服务类的reporter
     */
    public GoogleLocator(Context context, Handler handler) {
        // buildClient only uses its argument, so running it before the field is set is fine. The
        // listeners read the field later, after connect().
        buildClient(context);
        this.context = context;

        this.locationReporter = new GoogleLocationService(context,handler);
    }

    private void buildClient(Context context) {

        /**
         * 这个LocationRequest就是设置我们的定位信息当
         * 前获取定位的请求服务。
         */
        locationRequest = LocationRequest.create();       //创建定位信息请求类
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);  //设置定位优先级别  精度优先
        locationRequest.setInterval(interval);                //设置定位时间间隔
        // Fastest interval equals the normal interval, so faster fixes requested by other apps are
        // not delivered here more often than every 5 minutes.
        locationRequest.setFastestInterval(interval);

        /**
         * 这个GoogleApiClient就是连接google
         * mapService的一个重要的工具对象
         *
         * builder也就是说如果我们想连接到Google的
         * 一些apiService，首先是需要我们申请对应的服务
         * ，然后在设置好对应的回调方法和失败回调之后进
         * 行连接 会自动回调相关的连接方法
         */
        apiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(createConnectionCallbacks())
                .addOnConnectionFailedListener(createConnectionFailedHandler())
                .build();
        LogUtil.debug("debug_log",TAG + " --> mGoogleApiClient = " + apiClient);

        // The settings request wraps the same LocationRequest, so the check in onConnected tests
        // exactly what startLocationUpdates will ask for.
        settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);
    }

    private ConnectionCallbackHandler createConnectionCallbacks() {
        return new ConnectionCallbackHandler();
    }

    private ConnectionFailedHandler createConnectionFailedHandler() {
        return new ConnectionFailedHandler();
    }

    /**
     * Connecting is asynchronous; the outcome arrives in ConnectionCallbackHandler or
     * ConnectionFailedHandler, not as a return value.
     */
    public void connect() {
        apiClient.connect();
    }

    public void disconnect() {
        apiClient.disconnect();
    }

    /**
     * Without a granted permission or a connected client this is a no-op and schedules no retry. A
     * call before onConnected therefore has no effect.
     */
    public void startLocationUpdates() {

        /**
         * 只有当连接成功以后我们才开启位置定位
         * 这里需要检查定位权限，只有当有权限
         * 才会开始请求更新定位信息。
         */
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) && apiClient != null && apiClient.isConnected()) {
            // Registers the single locationListener instance; stopLocationUpdates must pass that
            // same instance to unregister it.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);

        }
    }

    /**
     * Only hands the fix over; resolving it to an address and reporting the result happen inside
     * GoogleLocationService.
     */
    public void dispatchLocation(Location location) {


        //将进行地理信息解析的工作交给locationReporter 去处理
        locationReporter.requestAddress(location);
    }

    public void stopLocationUpdates() {

        // Removes the registration made with the same locationListener.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener).
                setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        onStatus((Status) result);
                    }

                    public void onStatus(Status status) {
                    }
                });
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * 连接回调监听器
     */
    private class ConnectionCallbackHandler implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(Bundle bundle) {
            //连接成功之后检查定位设置
            LogUtil.debug("debug_log",TAG + "-->Google Map Services " + "连接成功");

            // The settings request is rebuilt on every connection, including reconnects after a
            // suspension, so the check runs again each time.
            LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder.build())
                    .setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            onSettingsResult((LocationSettingsResult) result);
                        }

                        public void onSettingsResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            // Any status code other than the two handled matches no case, so
                            // updates are not started for it.
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    startLocationUpdates();
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // The cast needs the constructor's Context to be an
                                        // Activity. Otherwise the exception is caught and printed,
                                        // and no dialog appears. The number is the request code
                                        // handed back to that Activity's result callback.
                                        status.startResolutionForResult((Activity)context, 223);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LogUtil.debug("debug_log",TAG + "--> status= " + status.getStatusCode());
                                    break;
                            }
                        }
                    });

        }

        @Override
        public void onConnectionSuspended(int i) {
            LogUtil.error("debug_log",TAG + "-->Google Map Services " + "暂停连接");
            // Reconnects right away; on success onConnected runs again and redoes the settings
            // check before restarting updates.
            apiClient.connect();
        }
    }

    /**
     * 连接失败回调监听器
     */
    private class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LogUtil.error("debug_log",TAG + "-->Google Map Services " + "连接失败");

            // The failure reaches the caller only if a listener was set; otherwise it is only
            // logged.
            if (errorListener != null) {
                errorListener.onConnectionFailed(connectionResult);
            }
        }
    }



}
