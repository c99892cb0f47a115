/*
 * A started Android service that keeps the push connection alive. Each start intent carrying
 * longConnAction runs reconnectIfNeeded on an Rx io thread. That check does one of five things:
 * nothing, mark the push manager for a reconnect, rebuild only the session, rebuild the whole
 * connection on a new thread, or resend the auth request. The push and request managers are held
 * in static fields, so they outlive any one service instance until onDestroy closes and clears
 * them.
 */
package com.jalrino.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.jalrino.socket.push.MinaPushLongConnManager;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public class LongConnService extends Service {
    public static String longConnAction = "com.obvolio.Service.LongConnService";
    public static String pushAction = "com.obvolio.Service.LongConnPushService";

    private static LongConnManager connManager;
    private static MinaPushLongConnManager pushConnection;

    private Context appContext;

    private Observable subscription;

    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplicationContext();
        if (intent != null && longConnAction.equals(intent.getAction())) {
            if (subscription == null) {
                subscription = Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        LogUtil.log("LongConnService", SocketTags.HTTP_TAG + "onStartCommand----->" + Thread.currentThread());
                        reconnectIfNeeded();
                    }
                });
            }
            // The Observable is built once and subscribed again on each matching start, so each
            // such start command runs one check off the main thread.
            subscription.subscribeOn(rx.schedulers.Schedulers.io()).subscribe();
        }


        // START_STICKY makes the system restart the service after it is killed. Such a restart may
        // deliver a null intent, which the action check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopConnection();
    }


    /*****
     * check if long connect is alive
     ******/
    private void reconnectIfNeeded() {
        // Without a stored uid there is nothing to authenticate with, so no connection is
        // attempted.
        String userUid = PrefsUtil.getString(App.getAppContext(), "uid");
        if (TextUtils.isEmpty(userUid)) {
            return;
        }
        if (!NetworkState.isNetworkAvailable(appContext)) {
            LogUtil.log("LongConnService", SocketTags.PUSH_TAG + "网络不可用...");
            // With the network down, the code only flags a pending reconnect, and only when a
            // connector already exists, so a later check can reuse that connector.
            if (pushConnection != null && pushConnection.hasConnector()) {
                pushConnection.setReconnectPending(true);
            }
            return;
        }
        if (pushConnection == null || !MinaPushLongConnManager.isConnected()) {
            if (pushConnection == null) {
                startConnectThread();
            } else {
                // Any other disconnected state, including a connector with no pending flag, gets a
                // full close and rebuild on a new thread.
                if (pushConnection.hasConnector() && pushConnection.isReconnectPending()) {
                    //当前只是session已关闭，需要重新创建一个session
                    LogUtil.log("LongConnService", SocketTags.PUSH_TAG + "推送长连接session已关闭，需要重新创建一个session");
                    pushConnection.startConnect();
                } else {
                    LogUtil.log("LongConnService", SocketTags.PUSH_TAG + "推送长连接已关闭，需要重开一个线程来重新创建长连接");
                    startConnectThread();
                }
            }
        } else {
            if (PrefsUtil.getBoolean(appContext, "is_push_auth")) { //验证过的
                LogUtil.log("LongConnService", SocketTags.PUSH_TAG + "推送长连接状态正常...");
            } else {
                // Connected but not authenticated: the auth is resent with the uid instead of
                // reconnecting.
                LogUtil.log("LongConnService", SocketTags.PUSH_TAG + "推送长连接状态未验证...");
                //断网重连完成后，需要【重发】登录请求，无需断开socket再重新建立连接
                if (!TextUtils.isEmpty(userUid) && App.getAppContext() != null) {
                    MinaPushLongConnManager.getInstance(App.getAppContext()).sendAuth(userUid);  //长连接重新建立成功，验证心跳
                }
            }
        }
    }

    /*******
     * start push thread connect
     * 要先stop，然后再start
     * ***********/
    private void startConnectThread() {
        System.gc();
        // The manager is fetched and assigned inside the new thread, so pushConnection keeps its
        // old value until that thread runs. Thread names run longPushConnectThread1,
        // longPushConnectThread2 and so on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("LongConnService", SocketTags.PUSH_TAG + "startThreadCreateConnect()" + Thread.currentThread());
                pushConnection = MinaPushLongConnManager.getInstance(appContext);
                pushConnection.closeConnect();
                pushConnection.createConnect();
            }
        }, "longPushConnectThread" + threadCounter.getAndIncrement()).start();
    }

    /*****
     * stop the connections
     * ********/
    private void stopConnection() {
        // Both fields are cleared even when already null, so the next reconnectIfNeeded after a
        // restart builds a new push connection.
        if (pushConnection != null) {
            pushConnection.closeConnect();
        }
        pushConnection = null;
        if (connManager != null) {
            connManager.close();
        }
        connManager = null;
        stopSelf();
    }


}
