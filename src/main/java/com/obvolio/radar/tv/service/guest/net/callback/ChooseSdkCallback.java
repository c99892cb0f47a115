/*
 * Turns the HTTP response of the choose-SDK request into a ChooseSdkData for its listener.
 * ChooseSDKResponseParser parses the body. When its state flag is set and its data string is
 * non-empty, that string is cached in preferences under ChooseSdkKeys.chooseSdkInfoKey, where
 * SdkLauncher later reads it, and is then decoded with Gson. Every other outcome, including
 * exceptions, reaches the listener as onError(null, ""). Every listener call in this class happens
 * only while isActive() is true.
 */
package com.obvolio.radar.tv.service.guest.net.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.constants.ChooseSdkKeys;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.ChooseSDKResponseInfo;
import com.obvolio.radar.tv.service.guest.listener.ChooseSdkListener;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.parse.ChooseSDKResponseParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class ChooseSdkCallback extends CancelableCallback {
    private ChooseSdkListener listener = null;

    public ChooseSdkCallback(ChooseSdkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures are logged and reported to the listener while the callback is active.
        LogUtil.debug("debug_log", "ChooseSDKResponseCallback-->ChooseSDK error");
        if (isActive() && listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An exception thrown while reading, parsing or decoding lands in the catch below and
        // becomes onError while the callback is active.
        try {
            if (response == null) {
                if (isActive()) {
                    if (listener != null) {
                        listener.onError(null, "");
                    }
                }
            } else {
                if (isActive()) {
                    // OkHttp's string() reads the whole body and closes it, so the body cannot be
                    // read a second time.
                    String json = response.body().string();

                    LogUtil.debug("debug_log", "ChooseSDKResponseCallback-->ChooseSDK:" + json);

                    ChooseSDKResponseInfo responseInfo = ChooseSDKResponseParser.parseChooseSDKResponse(json);

                    // A false state flag is reported as an error without touching the cache.
                    if (responseInfo.isState()) {
                        String data = responseInfo.getData();

                        if (!TextUtils.isEmpty(data)) {
                            // The raw data string is stored before decoding, so the cache is
                            // updated even when no listener is attached.
                            PrefsUtil.putString(App.getAppContext(), ChooseSdkKeys.chooseSdkInfoKey, data);

                            if (listener != null) {
                                Gson gson = new Gson();
                                ChooseSdkData chooseSdkData = gson.fromJson(data, ChooseSdkData.class);
                                listener.onResult(chooseSdkData);
                            }
                        } else if (listener != null) {
                            // Empty data counts as a failure, so the listener sees onError even
                            // though the server state was true.
                            listener.onError(null, "");
                        }
                    } else if (listener != null) {
                        listener.onError(null, "");
                    }
                } else {
                    // When the callback is no longer active, the response is closed unread and the
                    // listener is not called.
                    response.close();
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
