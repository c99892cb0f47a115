/*
 * Receives each raw android Location that a locator produces.
 */
package com.obvolio.radar.tv.service.location.callback;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);
}
