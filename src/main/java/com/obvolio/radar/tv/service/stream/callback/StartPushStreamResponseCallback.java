/*
 * Receives the reply to the start-of-stream request, parses its body with
 * StartPushStreamResultParser and passes the StartPushStreamResult to the StartPushStreamListener.
 * Transport failures, a null response and exceptions all become onError(null, ""). isActive()
 * guards every listener call.
 */
package com.obvolio.radar.tv.service.stream.callback;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.stream.listener.StartPushStreamListener;
import com.obvolio.radar.tv.service.stream.parser.StartPushStreamResultParser;
import com.obvolio.radar.tv.service.stream.result.StartPushStreamResult;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class StartPushStreamResponseCallback extends CancelableCallback {

    private StartPushStreamListener callback;

    public StartPushStreamResponseCallback(StartPushStreamListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // No logging or other work is done on failure; only an active callback with a listener
        // reports the error.
        if (this.isActive()) {
            if (callback != null) {
                callback.onError(null, "");
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A stale reply is closed unread so its connection is released.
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
                String result = response.body().string();
                LogUtil.debug("debug_log", "StartPushStreamResponseCallback-->startPushStream:" + result);
                // For an empty body or malformed JSON the parser returns null. That null still
                // goes to onResult rather than onError, so the listener must handle a null result.
                StartPushStreamResult r = StartPushStreamResultParser.parseStartPushStreamResult(result);
                if (this.isActive()) {
                    if (callback != null) {
                        callback.onResult(r);
                    }
                }
            }
        } catch (Exception e) {
            // Mostly reached when reading the body fails, since the parser catches its own JSON
            // errors.
            e.printStackTrace();
            if (this.isActive()) {
                if (callback != null) {
                    callback.onError(null, "");
                }
            }
        }
    }
}
