/*
 * Passes the three fields in order to the shared API client with the action "positionReport" and
 * returns its Observable unchanged. Nothing is checked or scheduled here, so callers choose the
 * scheduler.
 */
package com.obvolio.radar.tv.present.positionreport.data;

import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class PositionReportRemote implements PositionReportApi{

    @Override
    public Observable<PositionReportResponse> requestPositionReport(String upLiveCameraID, String upLiveAddress,
                                                            String upLiveLocation) {

        return ObvoLioApi.ApiFactory.getInstance().positionReport("positionReport",
                upLiveCameraID, upLiveAddress, upLiveLocation);
    }
}
