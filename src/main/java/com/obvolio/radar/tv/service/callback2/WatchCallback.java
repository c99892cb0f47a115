/*
 * Reports a WatchResponseInfo on success, or an exception and a string on failure.
 */
package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.bean.WatchResponseInfo;

public interface WatchCallback {
    void onSuccess(WatchResponseInfo info);

    void onFailure(Exception ex,String json);
}
