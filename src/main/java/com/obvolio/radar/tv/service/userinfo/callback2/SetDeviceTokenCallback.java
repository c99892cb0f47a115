/*
 * Asynchronous OkHttp callback for a push-token request. While its CancelableCallback is still
 * active, it reads the body of a successful reply and logs it. The response is closed on every
 * path. The listener passed to the constructor is stored, but no code shown here calls it.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.EmptyCallback;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SetDeviceTokenCallback extends CancelableCallback {
    private EmptyCallback listener;

    public SetDeviceTokenCallback(EmptyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (!isActive()) {
            return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Exceptions from reading the body are printed and swallowed, so they never propagate out
        // of onResponse.
        try {
            if (!isActive()) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("debug_log", "CheckUpdateResponseCallback-->设置消息推送Token 返回结果=" + res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the connection on every path, including the early return
            // when inactive and any exception thrown while reading.
            response.close();
        }
    }


}
