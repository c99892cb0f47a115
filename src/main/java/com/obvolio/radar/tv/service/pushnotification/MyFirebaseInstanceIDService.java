/*
 * Handles a refresh of the Firebase device token. It stores the new token locally, uploads it to
 * the app server when a user session token is present, and registers it with PushManager's
 * notification client when PushManager has been created.
 */
package com.obvolio.radar.tv.service.pushnotification;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obvolio.radar.tv.service.pushnotification.manager.PushManager;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // 获取Token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        LogUtil.debug("debug_log", "MyFirebaseIIDService-->消息推送 Refreshed token: " + refreshedToken);
        saveToken(refreshedToken);
    }

    // 保存Token值，在用户登录的情况下也上传到自己的服务器上
    private void saveToken(String token){
        // The token is stored under a separate key before the login check, so it is kept on the
        // device even when it is not uploaded.
        PrefsUtil.putString(this, "notification_push_device_token", token);    // 存储设备token到本地缓存
        // Login is detected by a non-empty "token" preference, which is a separate value from the
        // device token that was just saved.
        if(!TextUtils.isEmpty(PrefsUtil.getString(this, "token"))){
            // 用户已登录，上传设备token到自己的服务器
            new UserInfoController(getApplicationContext(), null).uploadDeviceToken(token);
        }

        // 判断SDK中是否已初始化
        if(PushManager.getInstance() != null){
            // Runs only when the PushManager singleton exists, so a refresh that arrives before
            // PushManager is set up updates only local storage and, if logged in, the server.
            PushManager.getInstance().getManager().getNotificationClient().registerDeviceToken(token);
        }
    }
}
