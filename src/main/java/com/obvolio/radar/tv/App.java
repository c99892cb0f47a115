package com.obvolio.radar.tv;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.danikula.videocache.HttpProxyCacheServer;
import com.obvolio.radar.tv.net.api.SdkInitializer;
import com.obvolio.radar.tv.net.device.DeviceInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.NetworkStateUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * The application. It keeps the app-wide context, the signed-in user and the live-state flags the
 * screens share, and stores the device fields every request sends.
 */
public class App extends Application {

    private static App instance;
    private HttpProxyCacheServer videoCacheProxy;

    /** The signed-in user's profile, once loaded; null before and after a session. */
    public static UserInfoBean currentUser;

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
        // tells background work whether one of the app's screens is in front
        NetworkStateUtil.getInstance().register(this);
        // crash reports and the Twitter kit
        SdkInitializer.init(this);
        // the chat's own message kinds (shares, invitations, notices) are read back by this parser
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class)
                .registerCustomAttachmentParser(new com.obvolio.radar.tv.im.parser.CustomAttachParser());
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

    // the RTC engine's worker for the live screens (io.agora.openlive.ui.BaseActivity)
    private io.agora.openlive.model.WorkerThread workerThread;

    public synchronized void initWorkerThread() {
        if (workerThread == null) {
            workerThread = new io.agora.openlive.model.WorkerThread(this);
        }
    }

    public synchronized io.agora.openlive.model.WorkerThread getWorkerThread() {
        return workerThread;
    }

    /**
     * The source of the video player's data over HTTP; the listener (a bandwidth meter) may be
     * null.
     */
    public DataSource.Factory createDataSourceFactory(TransferListener listener) {
        return new DefaultDataSourceFactory(this, listener,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "obvolio"), listener));
    }

    /** The one local proxy that caches the moments' videos while they play. */
    public static HttpProxyCacheServer getVideoCacheProxy(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.videoCacheProxy == null) {
            app.videoCacheProxy = new HttpProxyCacheServer(app);
        }
        return app.videoCacheProxy;
    }
}
