/*
 * Starts a reverse-geocoding lookup for a Location and reports its outcome to the callback;
 * release cancels it.
 */
package com.obvolio.radar.tv.service.location.fetcher;

import android.location.Location;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.location.callback.GeocodeCallback;

public interface AddressFetcher  extends Releasable{
    void fetchAddress(Location location,GeocodeCallback callback);
}
