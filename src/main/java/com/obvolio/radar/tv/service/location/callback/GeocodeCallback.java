/*
 * Reports a reverse-geocoding outcome: an address LocationInfo, or an error text.
 */
package com.obvolio.radar.tv.service.location.callback;

import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;

public interface GeocodeCallback {
    void onSuccess(LocationInfo info);
    void onError(String error);
}
