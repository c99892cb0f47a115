/*
 * Receives the result of a position report: the response on success, or the throwable with a
 * message on failure. It also has the AuthErrorListener callbacks.
 */
package com.obvolio.radar.tv.present.positionreport.view;

import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface PositionReportView  extends AuthErrorListener {

    void onPositionReportSuccess(PositionReportResponse response);

    void onPositionReportError(Throwable throwable, String errorMsg);
}
