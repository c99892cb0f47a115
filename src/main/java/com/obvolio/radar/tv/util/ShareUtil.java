package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvolio.radar.tv.R;

/**
 * Shares the partner invite (the inviter's name, the invite code and the share link) through the
 * apps on the device. setShareUrl must run before any share.
 */
public class ShareUtil {

    private static String shareUrl;

    public static void setShareUrl(String url) {
        shareUrl = url;
    }

    public static String getShareLink() {
        return shareUrl == null ? "" : shareUrl;
    }

    public static void shareToFacebook(Activity activity, String userName, String inviteCode) {
        shareToPackage(activity, "com.facebook.katana", "Facebook", buildShareText(activity, userName, inviteCode));
    }

    public static void shareToTwitter(Activity activity, String userName, String inviteCode) {
        shareToPackage(activity, "com.twitter.android", "Twitter", buildShareText(activity, userName, inviteCode));
    }

    public static void shareBySms(Activity activity, String userName, String inviteCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", buildShareText(activity, userName, inviteCode));
        start(activity, intent, "SMS");
    }

    public static void shareByEmail(Activity activity, String userName, String inviteCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(activity, userName, inviteCode));
        start(activity, Intent.createChooser(intent, "Email"), "Email");
    }

    /**
     * @param type 1 WhatsApp, 2 Messenger, 3 Skype
     */
    public static void shareToApp(int type, Activity activity, String userName, String inviteCode) {
        String text = buildShareText(activity, userName, inviteCode);
        switch (type) {
            case 1:
                shareToPackage(activity, "com.whatsapp", "WhatsApp", text);
                break;
            case 2:
                shareToPackage(activity, "com.facebook.orca", "Messenger", text);
                break;
            case 3:
                shareToPackage(activity, "com.skype.raider", "Skype", text);
                break;
        }
    }

    /** Gives "Name:code <content> url". */
    private static String buildShareText(Activity activity, String userName, String inviteCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(userName).append(":");
        if (!TextUtils.isEmpty(inviteCode)) {
            builder.append(inviteCode);
        }
        builder.append(" ").append(activity.getString(R.string.twitter_share_content));
        builder.append(" ").append(getShareLink());
        return builder.toString();
    }

    private static void shareToPackage(Activity activity, String packageName, String appName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        start(activity, intent, appName);
    }

    private static void start(Activity activity, Intent intent, String appName) {
        try {
            activity.startActivity(intent);
            ShareTracker.track();
        } catch (ActivityNotFoundException e) {
            ToastUtil2.createToast(activity, "You haven’t installed " + appName + " yet");
        }
    }
}
