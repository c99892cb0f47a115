/*
 * Submits a user report about one target and maps the outcome onto ReportView. The category,
 * target and reporter are fixed at construction. Each submitReport call adds only a reason, sends
 * the request through the shared client and reports success or an error text back to the view.
 */
package com.obvolio.radar.tv.present.common2;

import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.common.view.ReportView;

public class ReportPresenter extends BasePresenter {

	private int reportCategory;
	private String targetId;
	private String reporterId;

	private ReportView reportView;

	public ReportPresenter(ReportView reportView, int reportCategory, String targetId, String reporterId) {
		this.reportView = reportView;
		this.reportCategory = reportCategory;
		this.reporterId = reporterId;
		this.targetId = targetId;
	}

	public void submitReport(String reason) {
		ObvoLioApi.ApiFactory.getInstance().report("report", reportCategory, targetId, reporterId, reason)
				.compose(SchedulerTransformer.create())
				.subscribe(new ErrorSubscriber(reportView) {
					@Override
					public void onNext(Object o) {
						ReportResponseInfo reportResponse = (ReportResponseInfo) o;
						handleResponse(reportResponse);
					}

					@Override
					protected void onFail(Throwable throwable, String msg) {
						ReportPresenter.this.reportView.showReportError(msg);
					}

					// Only code 200 with ret 0 counts as success. Ret 1 gets the five-minute
					// message, and any other ret or code gets the generic "Report error." text.
					public void handleResponse(ReportResponseInfo reportResponse) {
						if (reportResponse.getCode()==200) {
							if (reportResponse.getRet()==0) {
								ReportPresenter.this.reportView.onReportSuccess();
							}else if (reportResponse.getRet()==1) {
								ReportPresenter.this.reportView.showReportError("Reported within 5 minutes only once.");
							}else {
								ReportPresenter.this.reportView.showReportError("Report error.");
							}
						}else {
							ReportPresenter.this.reportView.showReportError("Report error.");
						}
					}
				});
	}
}
