/*
 * Starts Fabric with the Twitter kit and Crashlytics, then logs a Base64 SHA digest of each
 * certificate the app package is signed with. It also exposes a fixed list of Instagram login
 * scopes.
 */
package com.obvolio.radar.tv.net.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.instagram.instagramapi.utils.InstagramKitLoginScope;
import com.obvolio.radar.tv.util.LogUtil;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;

public class SdkInitializer {

    /**
     * Public and mutable array; callers read the scopes from here directly.
     */
    public static String[] SCOPES = {
            InstagramKitLoginScope.BASIC,
            InstagramKitLoginScope.COMMENTS,
            InstagramKitLoginScope.LIKES,
            InstagramKitLoginScope.RELATIONSHIP,
            InstagramKitLoginScope.PUBLIC_ACCESS,
            InstagramKitLoginScope.FOLLOWER_LIST};

    public static void init(Context ctx) {
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
        // Both kits are passed to Fabric in one call; key hashes are printed only after it
        // returns.
        Fabric.with(ctx, new Twitter(authConfig) ,new Crashlytics());
        printKeyHashes(ctx);
    }

    /**
     * 输出 key hashkey，提供给facebook使用
     */
    private static void printKeyHashes(Context context) {
        try {
            // GET_SIGNATURES fills packageInfo.signatures, and each entry yields one log line.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // A fresh digest for each signature keeps one certificate's bytes out of the next
                // hash.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                LogUtil.log("debug_log", "LoginManagerfacebook keyHsh:" + Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
