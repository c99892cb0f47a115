package com.obvolio.radar.tv;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.device.DeviceInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * The application. It keeps the app-wide context, the signed-in user and the live-state flags the
 * screens share, and stores the device fields every request sends.
 */
public class App extends Application {

    private static App instance;

    /** The signed-in user's profile, once loaded; null before and after a session. */
    public static UserInfoBean currentUser;
    public static UserInfoBean userInfo;

    public static boolean isImLoggedIn;
    public static boolean liveScreenOpen;
    public static boolean isPushOrPullStreaming;
    public static boolean pushStarted;
    public static boolean lianMaiActive;
    public static boolean isInLiveRoom;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // device_id, brand, app_version and sdk_version, which the request parameters read
        new DeviceInfo().collect(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The signed-in user's uid: from the loaded profile, else the one stored at login.
     */
    public static String getCurrentUid() {
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getUid())) {
            return currentUser.getUid();
        }
        return PrefsUtil.getString(instance, "uid");
    }

    /**
     * Stands for the user when no profile is loaded: the stored uid, else the device id.
     */
    public static String getAnonymousId() {
        String uid = PrefsUtil.getString(instance, "uid");
        return TextUtils.isEmpty(uid) ? PrefsUtil.getString(instance, "device_id") : uid;
    }
}
