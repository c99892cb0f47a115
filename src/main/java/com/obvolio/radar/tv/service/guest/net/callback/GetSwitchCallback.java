/*
 * Handles the HTTP response of the switch request. SwitchResponseParser extracts the switchSdk
 * string, which is cached under the preference key sdk_switch. SdkLauncher.getSdkSwitch reads it
 * back from there, and here it is decoded with Gson into GetSwitchData for the listener. Listener
 * calls happen only while the callback is active.
 */
package com.obvolio.radar.tv.service.guest.net.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.guest.listener.GetSwitchListener;
import com.obvolio.radar.tv.service.guest.parser.SwitchResponseParser;
import com.obvolio.radar.tv.service.guest.data.GetSwitchData;
import com.obvolio.radar.tv.service.guest.data.GetSwitchResponseData;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GetSwitchCallback extends CancelableCallback {
    private GetSwitchListener listener = null;

    public GetSwitchCallback(GetSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure is only logged, and neither listener method is called.
        LogUtil.debug("debug_log", "GetChangeSDKSwitchCallback-->get change SDK switch error");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response == null) {
                if (isActive()) {
                    if (listener != null) {
                        listener.onError(null, "");
                    }
                }
            } else {
                if (isActive()) {
                    String json = response.body().string();

                    LogUtil.debug("debug_log", "GetChangeSDKSwitchCallback-->get change SDK switch:" + json);

                    // parseSwitchJson returns null for empty or unparsable JSON. A null result
                    // makes the isState call throw, and the catch turns that into onError.
                    GetSwitchResponseData responseData = SwitchResponseParser.parseSwitchJson(json);

                    // When state is false or switchSdk is empty, nothing is cached and neither
                    // listener method is called.
                    if (responseData.isState()) {
                        String data = responseData.getsSwitch();

                        if (!TextUtils.isEmpty(data)) {
                            // Stored before decoding, so the cache is refreshed even without a
                            // listener.
                            PrefsUtil.putString(App.getAppContext(), "sdk_switch", data);

                            if (listener != null) {
                                Gson gson = new Gson();
                                GetSwitchData switchData = gson.fromJson(data, GetSwitchData.class);
                                listener.onResult(switchData);
                            }
                        }
                    }
                } else {
                    // An inactive callback closes the body unread.
                    response.body().close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            if (isActive()) {
                if (listener != null) {
                    listener.onError(null, "");
                }
            }
        }
    }
}
