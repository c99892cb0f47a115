/*
 * Static helpers that read and write guide settings, several ints and one boolean, in a single
 * preference file named "guide_sp_file".
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.util.PrefsUtil;

public class GuidePrefs {

    public static void saveNearbyKey(Context mContext, int key) {
        PrefsUtil.putInt(mContext, "guide_sp_file", "nearby_key", key);
    }

    public static void saveChatKey(Context mContext, int key) {
        PrefsUtil.putInt(mContext, "guide_sp_file", "chat_key", key);
    }

    public static int getFeatureKey(Context mContext) {
        // Returns 2 when no feature key has been saved.
        return PrefsUtil.getInt(mContext, "guide_sp_file", "feature_key", 2);
    }

    public static void saveFeatureKey(Context mContext, int key) {
        PrefsUtil.putInt(mContext, "guide_sp_file", "feature_key", key);
    }

    // The flow is only enabled for version code 46
    public static boolean isFlowEnabled(Context context) {
        // The switch defaults to true when it was never saved, and a null package info makes the
        // result false. For example, a switch of true with version code 45 gives false.
        boolean flowSwitch = PrefsUtil.getBoolean(context, "guide_sp_file", "flow_key", true);
        PackageInfo packageInfo = SystemUtils.getPackageInfo(context);
        return flowSwitch && packageInfo != null && packageInfo.versionCode == 46;
    }

    public static void saveFlowKey(Context mContext, boolean key) {
        PrefsUtil.putBoolean(mContext, "guide_sp_file", "flow_key", key);
    }
}
