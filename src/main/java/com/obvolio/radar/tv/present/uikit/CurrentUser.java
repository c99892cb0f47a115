package com.obvolio.radar.tv.present.uikit;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * The signed-in user as the chat screens see it: the IM account (set when IM login succeeds, kept
 * in prefs as "im_account") and the app user set at login.
 */
public class CurrentUser {

    private static String account;
    private static UserInfoBean user;

    public static void setAccount(String imAccount) {
        account = imAccount;
    }

    public static void setUser(UserInfoBean userInfo) {
        user = userInfo;
    }

    public static UserInfoBean getUser() {
        return user;
    }

    /**
     * The IM account; before IM login in this run, the one stored by the last login.
     */
    public static String getAccount() {
        if (TextUtils.isEmpty(account) && App.getAppContext() != null) {
            String stored = PrefsUtil.getString(App.getAppContext(), "im_account");
            if (!TextUtils.isEmpty(stored)) {
                account = stored;
            }
        }
        return account;
    }

    public static String getAccountId() {
        return getAccount();
    }

    public static String getCurrentAccount() {
        return getAccount();
    }

    /**
     * The app uid: the user set at login, else the app's current uid.
     */
    public static String getUid() {
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            return user.getUid();
        }
        return App.getCurrentUid();
    }

    public static Context getContext() {
        return App.getAppContext();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return UserInfoCache.getInstance();
    }

    public static void clear() {
        account = null;
        user = null;
    }
}
