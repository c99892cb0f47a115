package com.obvolio.radar.tv.service.stream.listener;

import com.obvolio.radar.tv.gift.data.MysendGiftinfos;

/**
 * The answer to one live-stream request: the parsed reply, or the failure (an exception and a
 * message, either may be empty).
 */
public interface SendGiftListener {
    void onResult(MysendGiftinfos gift);

    void onError(Throwable e, String message);
}
