/*
 * Stand-in (plain) for Google Play services' Places API (play-services-places, not served): the
 * two Api keys GoogleLocator adds to its GoogleApiClient. GoogleLocator calls no Places method, so
 * their client connects at once on the device, as LocationServices' does; the location itself
 * comes from LocationServices.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.HostClient;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API =
            HostClient.api("Places.GEO_DATA_API", new Api.ClientKey<HostClient>(), true);
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API =
            HostClient.api("Places.PLACE_DETECTION_API", new Api.ClientKey<HostClient>(), true);

    private Places() {
    }
}
