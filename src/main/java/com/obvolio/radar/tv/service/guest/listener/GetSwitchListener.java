/*
 * Callback pair through which a switch request reports either a decoded GetSwitchData or an error.
 */
package com.obvolio.radar.tv.service.guest.listener;

import com.obvolio.radar.tv.service.guest.data.GetSwitchData;

public interface GetSwitchListener {
    void onError(Exception exception, String errmsg);

    void onResult(GetSwitchData data);
}
