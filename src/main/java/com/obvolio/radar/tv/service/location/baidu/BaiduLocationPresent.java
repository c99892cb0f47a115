/*
 * Drives the Baidu location SDK client. The constructor builds one client from the application
 * context, configures it and registers a listener. requestLocation records forceLocate and calls
 * the client under a lock, and initSubscriptions calls it again under the same lock. The listener
 * turns each usable result into a LocationInfo stamped with the device clock and passes it to the
 * LocationView, or reports a failure for a null result or locType 167. After a forced request, or
 * when no token is stored, the listener ends the subscription itself through initSubscriptions.
 */
package com.obvolio.radar.tv.service.location.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationView;
import com.obvolio.radar.tv.util.PrefsUtil;

public class BaiduLocationPresent extends BasePresenter {

    private LocationClient locationClient;
    private LocationView locationView;
    /**
     * Every access to locationClient in the constructor, requestLocation and initSubscriptions
     * holds this lock, including the initSubscriptions call the listener makes after a fix.
     */
    private Object lock = new Object();
    /**
     * Written by the latest requestLocation call and read by the listener each time a result
     * arrives, to decide whether that fix ends the subscription.
     */
    private boolean forceLocate = false;

    public BaiduLocationPresent(Context context, LocationView view) {
        this.locationView = view;
        synchronized (lock) {
            // In a fresh instance locationClient is always null, so this branch runs once per
            // instance. The client is built from the application context, so it keeps no reference
            // to the caller's Context.
            if (locationClient == null) {
                locationClient = new LocationClient(context.getApplicationContext());
                configureClient();
                locationClient.b(new BaiduLocationListener());
            }
        }



    }

    /**
     * Called only from the constructor, before the listener is registered. It selects the
     * high-accuracy mode by name and passes the other settings as given.
     */
    private void configureClient() {
        LocationClientOption option = new LocationClientOption();
        option.a(LocationClientOption.LocationMode.Hight_Accuracy);
        option.a("bd09ll");
        option.a(5 * 60 * 1000);
        option.a(true);
        option.b(true);
        option.c(true);
        option.d(true);
        option.e(true);
        option.g(false);
        option.f(true);
        option.h(false);
        locationClient.a(option);
    }
    /**
     * The flag is stored before the client call, so results produced by this request see it. The
     * client call is skipped whenever b() returns true, and nothing happens with a null client.
     */
    public void requestLocation(boolean forceLocate){
        this.forceLocate = forceLocate;
        synchronized (lock) {
            if (locationClient!=null&&!locationClient.b())locationClient.d();
        }

    }


    /**
     * Counterpart of requestLocation, guarded by the opposite outcome of b(). The listener calls
     * it to end a forced or token-less request. Nothing happens with a null client.
     */
    public void initSubscriptions() {
        synchronized (lock) {
            if (locationClient!=null&&locationClient.b()) {
                locationClient.e();
            }
        }
    }
    /**
     * An inner class because it reads forceLocate and locationView from the enclosing presenter.
     * It is registered once in the constructor.
     */
    public class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 167：服务端定位失败
            if (null != location && location.m() != 167) {
                //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.e());
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.m());
                sb.append("\nlocType description : ");// *****对应的定位类型说明*****
                sb.append(location.n());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.f());
                sb.append("\nlontitude : ");// 经度
                sb.append(location.g());

                Log.d("debug_log","  定位  纬度 = "+location.f()+"  纬度 = "+location.g());
                // Only latitude and longitude come from the result. The time is the device clock
                // at delivery, while the Google presenter uses the fix's own time.
                LocationInfo info = new LocationInfo();
                info.setLatitude(location.f());
                info.setLongitude(location.g());
                info.setTime(System.currentTimeMillis());

                // The view is notified before the stop decision, so it still receives this fix
                // when the subscription ends right after.
                locationView.onLocationReceived(info);
                String token = PrefsUtil.getString(App.getAppContext(), "token");
                // Same stop rule as the Google presenter: a forced request or an empty token ends
                // updates after the first usable fix, and otherwise results keep arriving. Because
                // initSubscriptions takes the lock, this stop also runs under it.
                if (forceLocate || TextUtils.isEmpty(token)) {
                    initSubscriptions();
                    // 定位成功后停止定位
                }

                sb.append("\nradius : ");// 半径
                sb.append(location.j());
                sb.append("\nCountryCode : ");// 国家码
                sb.append(location.w());
                sb.append("\nCountry : ");// 国家名称
                sb.append(location.v());
                sb.append("\ncitycode : ");// 城市编码
                sb.append(location.u());
                sb.append("\ncity : ");// 城市
                sb.append(location.t());
                sb.append("\nDistrict : ");// 区
                sb.append(location.x());
                sb.append("\nStreet : ");// 街道
                sb.append(location.y());
                sb.append("\naddr : ");// 地址信息
                sb.append(location.s());
                sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
                sb.append(location.b());
                sb.append("\nDirection(not all devices have value): ");
                sb.append(location.p());// 方向
                sb.append("\nlocationdescribe: ");
                sb.append(location.z());// 位置语义化信息
                sb.append("\nPoi: ");// POI信息
                // POI entries are appended only when a() is non-null and non-empty. Each element
                // adds its c() value followed by a semicolon.
                if (location.a() != null && !location.a().isEmpty()) {
                    for (int i = 0; i < location.a().size(); i++) {
                        sb.append(location.a().get(i).c() + ";");
                    }
                }
                // Each branch compares the same m() value, as labelled by the inline comments. Any
                // other value adds no describe line.
                if (location.m() == 61) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.i());// 速度
                    sb.append("\nsatellite : ");
                    sb.append(location.o());// 卫星数目
                    sb.append("\nheight : ");
                    sb.append(location.h());// 海拔高度
                    sb.append("\ngps status : ");
                    sb.append(location.E());// *****gps质量判断*****
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                } else if (location.m() == 161) {// 网络定位结果
                    // For result 161, the height line is added only when l() returns true.
                    if (location.l()) {
                        sb.append("\nheight : ");
                        sb.append(location.h());// 海拔高度
                    }
                    sb.append("\noperationers : ");// 运营商信息
                    sb.append(location.G());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                } else if (location.m() == 66) {// 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.m() == 167) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.m() == 63) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.m() == 62) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }else {
                // Reached for a null result or locType 167. The view is told of the failure, but
                // the subscription is not stopped, so a later result can still arrive and succeed.
                locationView.onLocationFailed();
        }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
