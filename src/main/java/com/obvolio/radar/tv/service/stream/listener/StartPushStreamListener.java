package com.obvolio.radar.tv.service.stream.listener;

import com.obvolio.radar.tv.service.stream.result.StartPushStreamResult;

/**
 * The answer to one live-stream request: the parsed reply, or the failure (an exception and a
 * message, either may be empty).
 */
public interface StartPushStreamListener {
    void onResult(StartPushStreamResult result);

    void onError(Throwable e, String message);
}
