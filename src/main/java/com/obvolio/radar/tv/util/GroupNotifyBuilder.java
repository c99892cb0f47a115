/*
 * Ends a user's session and clears notifications. clearUserSession drops the in-memory user,
 * blanks the stored login, IM and cache-version preferences, logs out of the NIM IM service, and
 * resets the rating prompt flags. cancelAll works on its own.
 */
package com.obvolio.radar.tv.util;

import android.app.NotificationManager;
import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.constants.ChooseSdkKeys;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class GroupNotifyBuilder {

    public static void clearUserSession(Context context) {
        App.currentUser = null;
        // A null context falls back to the application context, so this can be called from places
        // that hold none.
        if (context == null) {
            context = App.getAppContext();
        }
        // Keys are overwritten with empty strings or 0 rather than removed, so readers get ""
        // instead of a missing value.
        PrefsUtil.putString(context, "token", "");
        PrefsUtil.putString(context, "uid", "");
        PrefsUtil.putString(context, "user_name", "");
        PrefsUtil.putString(context, "im_account", "");
        PrefsUtil.putString(context, "im_token", "");
        PrefsUtil.putInt(context, "tab_me_followers_num", 0);
        PrefsUtil.putString(context, "gift_version", "");
        PrefsUtil.putString(context, "share_gift_version", "");
        PrefsUtil.putString(context, ChooseSdkKeys.chooseSdkInfoKey, "");
        PrefsUtil.putString(context, "user_image_url", "");
        PrefsUtil.putString(context, "word_version", "");
        PrefsUtil.putString(context, "share_user_image_instagram_file_path", "");

        NIMClient.getService(AuthService.class).logout();
        PrefsUtil.putBoolean(context, "trigger_pop_rating_dialog", false);
        PrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
    }

    /**
     * Removes every notification the app has shown (chat and group notices).
     */
    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is cancelled.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
