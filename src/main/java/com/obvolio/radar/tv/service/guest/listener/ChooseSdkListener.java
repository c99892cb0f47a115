/*
 * Callback pair through which a choose-SDK request reports either a decoded ChooseSdkData or an
 * error.
 */
package com.obvolio.radar.tv.service.guest.listener;

import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;

public interface ChooseSdkListener {
    void onError(Exception exception, String s);

    void onResult(ChooseSdkData responseData);
}
