/*
 * Receives what the location presenters report: a fix as LocationInfo, or a failure.
 */
package com.obvolio.radar.tv.service.location;

import com.obvolio.radar.tv.service.bean.LocationInfo;

public interface LocationView {
    void onLocationReceived(LocationInfo location);
    void onLocationFailed();
}
