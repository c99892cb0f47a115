/*
 * Contract for starting the switch fetch and the choose-SDK fetch, each of which reports back
 * through its listener. Because it extends Releasable, an implementation can be released.
 */
package com.obvolio.radar.tv.service.guest.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.guest.listener.ChooseSdkListener;
import com.obvolio.radar.tv.service.guest.listener.GetSwitchListener;

public interface SdkManager extends Releasable {
    boolean fetchSdkSwitch(GetSwitchListener listener);
    boolean fetchChooseSdk(ChooseSdkListener listener);
}
