/*
 * Tracks the NetEase IM login status for as long as an activity extending this one exists.
 * onCreate registers an observer with AuthServiceObserver and onDestroy removes the same instance.
 * Each status change may mark the app as logged in, clear saved IM credentials and ask for a new
 * IM token, or send a reconnect log event.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.service.logging.LogDispatcher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class ImStatusActivity extends BaseActivity {

    /**
     * The same observer instance must be passed both to register and to unregister, so it is kept
     * in a field.
     */
    private Observer<StatusCode> imStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            onStatusChanged(status);
        }

        public void onStatusChanged(StatusCode status) {
            Log.e("im_message_log", ImKeys.imLogPrefix + " 用户登录状态 User status changed to: " + status);
            if (status == StatusCode.LOGINED) {
                App.isImLoggedIn = true;
            } else if (status == StatusCode.PWD_ERROR) {
                clearCredentials();
            } else if (status == StatusCode.KICKOUT || status == StatusCode.FORBIDDEN) {
            } else if (status.getValue() > 7) {
                String token = PrefsUtil.getString(getApplicationContext(), "token");
                Log.e("APP", ImKeys.imLogPrefix + "User status token is empty : " + TextUtils.isEmpty(token));
                // Status values above 7 not handled above are logged with that value, but only
                // when an app token is saved; the current time fills both time fields.
                if (!TextUtils.isEmpty(token)) {
                    LogDispatcher.getInstance().log(
                            "4.3.0",
                            "autologin",
                            System.currentTimeMillis() + "",
                            System.currentTimeMillis() + "",
                            "0",
                            status.getValue() + "",
                            "重新链接状态或者失败",
                            "YX",
                            ""
                    );
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化状态变化
        registerOnlineObserver(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerOnlineObserver(false);
    }

    private void registerOnlineObserver(boolean on) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(imStatusObserver, on);
    }

    private void clearCredentials() {
        // With no application context, nothing is cleared or requested.
        if (App.getAppContext() != null) {
            PrefsUtil.putString(App.getAppContext(), "im_account", "");
            PrefsUtil.putString(App.getAppContext(), "im_token", "");
            String token = PrefsUtil.getString(App.getAppContext(), "token");
            if (!TextUtils.isEmpty(token)) {
                ServiceNavigator.startUpdateImToken(App.getAppContext());
            }
        }
    }
}
