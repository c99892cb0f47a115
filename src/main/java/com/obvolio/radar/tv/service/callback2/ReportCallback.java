package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.bean.ReportResponseInfo;

/**
 * Defines the callback reporting to invoke when a user report (举报).
 */

public interface ReportCallback {
    void onSuccess(ReportResponseInfo info);
    /**
     * On failure the raw result string comes with the exception.
     */
    void onFailure(Exception ex,String result);
}
