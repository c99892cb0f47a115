/*
 * Routes a banner redirect URL to an app screen. The URL's host is compared with four host strings
 * from the app's string resources. A match starts the ranking, profile, recharge or
 * account-setting screen from the given context, and the profile route also takes a user id from
 * the URL path.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;

public class DeepLinkUtil {

    /**
     * Only URLs that start with "Obvolio" are routed, and the match is case-sensitive. Other URLs
     * and unknown hosts do nothing. redirectUrl must not be null.
     */
    public static void handleDeepLink(Context context, String redirectUrl) {
        LogUtil.debug("debug_log", "DeepLinkUtil --> banner deep link 跳转方向 redirectUrl = " + redirectUrl);


        if (redirectUrl.startsWith("Obvolio")) {
            Uri uri = Uri.parse(redirectUrl);
            String host = uri.getHost();
            LogUtil.debug("debug_log", "DeepLinkUtil --> banner deep link host = " + host);
            if (context.getString(R.string.url_host_ranking_page).equals(host)) {
                Intent intent = new Intent();
                intent.setClass(context, RankActivity.class);
                context.startActivity(intent);
            } else if (context.getString(R.string.url_host_profile_page).equals(host)) {
                String uid = uri.getPath();
                if (!TextUtils.isEmpty(uid)) {
                    if (uid.length() > 1) {
                        uid = uid.substring(1, uid.length());
                    }
                }

                LogUtil.debug("debug_log", "DeepLinkUtil -->toOtherActivity  host = " + host + " path = " + uid);

                // uid can still be null, empty or "/" here when the URL carries no usable path.
                ViewProfileActivity.startWithUid(context, 3, uid);
            } else if (context.getString(R.string.url_host_recharge_page).equals(host)) {
                Intent intent = new Intent();
                intent.setClass(context, RechargeStarCoinActivity.class);
                context.startActivity(intent);
            } else if (context.getString(R.string.url_host_security_center).equals(host)) {
                // The account screen opens for the signed-in user from App.getCurrentUid, whatever
                // the URL path holds.
                context.startActivity(AccountSettingActivity.newIntent(context, App.getCurrentUid()));
            }
        }
    }

}
