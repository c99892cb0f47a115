/*
 * Contract for sending a position report built from three string fields and getting back a
 * PositionReportResponse as an Observable.
 */
package com.obvolio.radar.tv.present.positionreport.data;

import com.obvolio.radar.tv.bean.PositionReportResponse;

import rx.Observable;

public interface PositionReportApi {

    Observable<PositionReportResponse> requestPositionReport(
             String upLiveCameraID,String upLiveAddress,String upLiveLocation);
}
