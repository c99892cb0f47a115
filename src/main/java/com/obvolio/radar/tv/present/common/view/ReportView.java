/*
 * Callbacks for a report submission: failure text or success, plus inherited auth-error handling.
 */
package com.obvolio.radar.tv.present.common.view;

import com.obvolio.radar.tv.present.AuthErrorListener;

public interface ReportView extends AuthErrorListener {

	void showReportError(String content);

	void onReportSuccess();

}
