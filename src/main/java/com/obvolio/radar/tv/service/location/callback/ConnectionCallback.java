/*
 * Contract for reporting a failed connection with its Play services ConnectionResult.
 */
package com.obvolio.radar.tv.service.location.callback;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionCallback {
    void onConnectionFailed(ConnectionResult result);

}
