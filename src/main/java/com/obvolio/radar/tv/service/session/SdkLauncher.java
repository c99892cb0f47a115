/*
 * Connects the SDK configuration to stream launching. The prefetch methods fire the two requests
 * with listeners that do nothing and rely on the callbacks to cache their JSON in preferences. The
 * getters decode those cached strings with Gson each time they are called. goPullStream then uses
 * the cached switch and the item's sdk value to pick which pull-stream activity opens.
 */
package com.obvolio.radar.tv.service.session;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.constants.ChooseSdkKeys;
import com.obvolio.radar.tv.constants.IntConstants;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.guest.request.SdkRequest;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.guest.data.GetSwitchData;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class SdkLauncher {
    /**
     * prefetch change sdk value
     */
    public static void prefetchChooseSdk() {
        // The handler is null and the request object is not kept; the work continues in the
        // network callback.
        SdkRequest sdkRequest = new SdkRequest(App.getAppContext(), null);
        sdkRequest.requestChooseSdk();
    }

    /**
     * prefetch switch value
     */
    public static void prefetchSdkSwitch() {
        SdkRequest sdkRequest = new SdkRequest(App.getAppContext(), null);
        sdkRequest.requestSdkSwitch();
    }

    public static GetSwitchData getSdkSwitch() {
        String switchInfoJson = PrefsUtil.getString(App.getAppContext(), "sdk_switch");
        // When Gson yields null, isSdkSwitchOn treats the switch as off.
        return new Gson().fromJson(switchInfoJson, GetSwitchData.class);
    }

    /**
     * The switch counts as on only when the cached value is exactly 1. No cached data, or any
     * other value, means off.
     */
    public static boolean isSdkSwitchOn() {
        GetSwitchData data = getSdkSwitch();
        boolean on = false;
        if (data != null) {
            on = (data.getValue() == 1);
        }
        return on;
    }

    public static ChooseSdkData getChooseSdk() {
        String chooseSdkJson = PrefsUtil.getString(App.getAppContext(), ChooseSdkKeys.chooseSdkInfoKey);
        // When Gson yields null, getSdkType uses the default type.
        return new Gson().fromJson(chooseSdkJson, ChooseSdkData.class);
    }

    public static int getSdkType() {
        ChooseSdkData data = getChooseSdk();
        // Falls back to IntConstants.defaultSdkType when no choose-SDK data is cached.
        return data != null ? data.getSdk() : IntConstants.defaultSdkType;
    }

    /**
     * 生成静态拼接拉流json串
     *
     * @param sname 流名称
     * @param isOwner 是否是主播本人
     * @return 拉流json字符
     */
    public static String buildStreamJson(String sname, boolean isOwner) {
        // Example: sname abc gives {"streamName":"abc", "owner":true}.
        StringBuilder sb = new StringBuilder();
        sb.append("{\"streamName\":").append("\"").append(sname).append("\"").append(", \"owner\":").append("true").append("}");
        return sb.toString();
    }

    // SDK 拉流入口
    public static void goPullStream(Context context, FeaturedItemInfo itemInfo) {
        LogUtil.debug("goPullStream", "App.isPushOrPullStreaming = " + App.isPushOrPullStreaming);
        // Nothing opens while App.isPushOrPullStreaming is set.
        if (!App.isPushOrPullStreaming) {
            Class<?> clazz = PullStreamActivity.class;
            // PullAgoraStreamActivity is chosen only for items whose sdk equals
            // IntConstants.agoraSdkType while the switch is off. Every other case uses
            // PullStreamActivity.
            if (itemInfo.getSdk() == IntConstants.agoraSdkType && !SdkLauncher.isSdkSwitchOn()) {
                clazz = PullAgoraStreamActivity.class;
            }
            Intent intent = new Intent(context, clazz);
            // The item travels to the chosen activity under the extra key featured_item.
            intent.putExtra("featured_item", itemInfo);
            // A Service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Service) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The verify_award counter goes up by one per launch unless it holds -2; for example,
            // 3 becomes 4, while -2 stays as it is.
            int verifyAward = PrefsUtil.getInt(context, "verify_award");
            if (verifyAward != -2) {
                PrefsUtil.putInt(context, "verify_award", ++verifyAward);
            }
            context.startActivity(intent);
        }
    }
}
