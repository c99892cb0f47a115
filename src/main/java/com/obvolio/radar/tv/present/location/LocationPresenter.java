/*
 * Stores the device location in preferences and reports it, with a city name, to the server.
 * saveLocation is a static fire-and-forget write of the coordinates. reverseGeocode is the
 * reporting entry point: when a token is stored, it resolves the city with Geocoder and then calls
 * reportPosition. reportPosition sends the request through PositionReportRemote and saves the
 * discover and group switches the server returns. Results and errors reach the PositionReportView,
 * and every subscription except the one in saveLocation is handed to addSubscription.
 */
package com.obvolio.radar.tv.present.location;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.positionreport.data.PositionReportApi;
import com.obvolio.radar.tv.present.positionreport.data.PositionReportRemote;
import com.obvolio.radar.tv.present.positionreport.view.PositionReportView;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class LocationPresenter extends BasePresenter {

    private String city = "";
    private PositionReportView view;
    /**
     * The remote implementation used for the report request, created here rather than passed in.
     */
    private PositionReportApi reporter;

    public LocationPresenter(PositionReportView view) {
        this.view = view;
        this.reporter = new PositionReportRemote();
    }

    /**
     * Writes the location in two preference forms along with the time of the write. It runs on the
     * io scheduler and its subscription is not kept, so it cannot be cancelled from here.
     */
    public static void saveLocation(final LocationInfo location) {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Integer>() {
            @Override
            public Integer getValue() throws Exception {
                return writeLocation();
            }

            public Integer writeLocation() throws Exception {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The JSON keeps the fix time taken from the location, whereas
                // location_changed_time below stores the wall-clock time of this write.
                long time = location.getTime();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("longitude", longitude);
                    jsonObject.put("time", time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PrefsUtil.putString(App.getAppContext(), "location_changed_json", jsonObject.toString());

                StringBuilder builder = new StringBuilder();
                // Latitude and longitude are joined with an underscore; for example, 31.2 and
                // 121.5 give 31.2_121.5.
                builder.append(location.getLatitude()).append("_").append(location.getLongitude());

                PrefsUtil.putString(App.getAppContext(), "location_changed", builder.toString());
                PrefsUtil.putLong(App.getAppContext(), "location_changed_time", System.currentTimeMillis());

                LogUtil.debug("debug_log", "PositionReportPresent --> latLong = " + builder.toString());
                // The Integer result is never used; the callable exists only for its side effects.
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Sends the coordinates as strings together with the city; the resulting subscription is
     * registered with addSubscription.
     */
    private void reportPosition(String latitude, String longitude, String city) {
        Subscription subscription = reporter.requestPositionReport(latitude, longitude, city)
                .compose(SchedulerTransformer.<PositionReportResponse>create())
                .subscribe(new ErrorSubscriber<PositionReportResponse>(view) {
                    @Override
                    public void onNext(PositionReportResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        // Failures are logged and passed to the view when one is set.
                        LogUtil.debug("debug_log", "PositionReportPresent --> positionReport  onError()");
                        if (LocationPresenter.this.view != null) {
                            LocationPresenter.this.view.onPositionReportError(e, msg);
                        }
                    }

                    public void handleResponse(PositionReportResponse response) {
                        // The log prints isState, but the branch below depends on isSuccessful,
                        // and a response that is not successful is dropped without telling the
                        // view.
                        LogUtil.debug("debug_log", "PositionReportPresent -->定位 上传用户位置 返回结果= " + response.isState());

                        if (response.isSuccessful()) {
                            int discover = response.getData().getDiscover();
                            int group = response.getData().getGroup();

                            // The server's discover and group values are saved as preference
                            // integers before the view is told of success.
                            PrefsUtil.putInt(App.getAppContext(), "discover_off_and_on_key", discover);
                            PrefsUtil.putInt(App.getAppContext(), "group_off_and_on_key", group);

                            if (LocationPresenter.this.view != null) {
                                LocationPresenter.this.view.onPositionReportSuccess(response);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Resolves the city for a location and then reports it; nothing is sent when no token is
     * stored or when the location is null.
     */
    public void reverseGeocode(final LocationInfo location) {
        Subscription positionReportSubscription = RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Integer>() {
            @Override
            public Integer getValue() throws Exception {
                return load();
            }

            public Integer load() throws Exception {
                String token = PrefsUtil.getString(App.getAppContext(), "token");

                if (!TextUtils.isEmpty(token)) {
                    LogUtil.debug("debug_log", "PositionReportPresent--> 根据经纬度 获取 详细地理位置");
                    // Locale.US asks for address fields such as the locality in English, and at
                    // most one address is requested.
                    Geocoder geocoder = new Geocoder(App.getAppContext(), Locale.US);
                    if (location != null) {
                        List<Address> addresses = null;
                        try {
                            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A geocoder exception leaves addresses null, so it ends up in the same
                        // error branch as an empty result.
                        if (addresses != null && addresses.size() > 0) {
                            // The first address's locality becomes the city, and it can be null
                            // when that address has no locality.
                            String city = addresses.get(0).getLocality();
                            LogUtil.debug("debug_log", "PositionReportPresent-->定位 获取到 位置信息  city = " + city + "  latitude = " + location.getLatitude() + " longitude = " + location.getLongitude());
                            if (!TextUtils.isEmpty(token)) {
                                // reportPosition starts and registers its own subscription, so the
                                // report runs apart from this callable.
                                reportPosition(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), city);
                            }
                        } else {
                            if (view != null) {
                                // A lookup that finds no address is reported to the view with a
                                // fixed message, both as the exception text and as the message
                                // argument.
                                view.onPositionReportError(new Exception("反向地理编码失败"), "反向地理编码失败");
                            }
                        }
                    }
                }

                // The return value is unused; the callable runs only for its side effects.
                return null;
            }
        }).compose(SchedulerTransformer.<Integer>create()).subscribe();
        addSubscription(positionReportSubscription);
    }
}
