/*
 * Signs the user out by clearing the stored current user, emptying the UI kit caches, logging out
 * of the IM service and cancelling every notification this app has posted.
 */
package com.obvolio.radar.tv.util.chat;

import android.app.NotificationManager;
import android.content.Context;

import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.UikitCacheHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * 注销工具类
 */
public class LogoutHelper {
    public static void logout2(Context context) {
        CurrentUser.clear();

        // 注销云信
        UikitCacheHolder.getInstance().clearAll();
        NIMClient.getService(AuthService.class).logout();

        // 清除系统的所有通知
        if (context != null) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
    }
}
