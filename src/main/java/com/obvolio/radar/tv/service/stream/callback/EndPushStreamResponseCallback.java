/*
 * Receives the HTTP reply to the end-of-stream request, parses its body into an
 * EndPushStreamResult and passes it to the EndPushStreamListener through onResult. A transport
 * failure, a null response or any exception becomes onError(null, ""). Every listener call is
 * guarded by isActive(), so once the owner deactivates this callback it reports nothing.
 */
package com.obvolio.radar.tv.service.stream.callback;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.stream.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.stream.parser.EndPushStreamResultParser;
import com.obvolio.radar.tv.service.stream.result.EndPushStreamResult;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class EndPushStreamResponseCallback extends CancelableCallback {

    private EndPushStreamListener callback;

    public EndPushStreamResponseCallback(EndPushStreamListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Runs before the active check, so it happens on every failure, even for a deactivated
        // callback.
        SdkLauncher.prefetchChooseSdk();
        if (this.isActive()) {
            if (callback != null) {
                callback.onError(null, "");
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Called ahead of the active check, as in onFailure, so stale replies trigger it too.
        SdkLauncher.prefetchChooseSdk();

        // A deactivated callback still closes the response, which releases the connection without
        // reading the body.
        if (!this.isActive()) {
            if (response != null) {
                response.close();
            }
            return;
        }
        try {
            if (response == null) {
                if (this.isActive()) {
                    if (callback != null) {
                        callback.onError(null, "");
                    }
                }
            } else if (this.isActive()) {
                // string() reads the whole body and closes it. A read failure throws into the
                // catch below and becomes onError.
                String result = response.body().string();
                LogUtil.debug("debug_log", "EndPushStreamResponseCallback-->endPushStream:" + result);
                EndPushStreamResult r = EndPushStreamResultParser.parseEndPushStreamResult(result);
                if (this.isActive()) {
                    if (callback != null) {
                        callback.onResult(r);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.isActive()) {
                if (callback != null) {
                    callback.onError(null, "");
                }
            }
        }
    }

}
