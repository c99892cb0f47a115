/*
 * Starts each SDK request by wrapping the caller's listener in a network callback and passing it
 * to NetRequestManager with the application context. The latest callback of each kind is held in a
 * field and replaces any earlier one. Results arrive later on that callback, so both fetch methods
 * return false in every case.
 */
package com.obvolio.radar.tv.service.guest.manager;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.guest.listener.ChooseSdkListener;
import com.obvolio.radar.tv.service.guest.listener.GetSwitchListener;
import com.obvolio.radar.tv.service.guest.net.callback.ChooseSdkCallback;
import com.obvolio.radar.tv.service.guest.net.callback.GetSwitchCallback;

public class SdkManagerImpl implements SdkManager {
    private Context context;
    private ChooseSdkCallback chooseSdkCallback = null;
    private GetSwitchCallback switchCallback = null;
    private SdkManagerImpl instance = this;

    /**
     * Package-private, so instances come from SdkManagerProvider.
     */
    SdkManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        // Only clears the self reference; the stored callbacks are left in place.
        instance = null;
    }

    @Override
    public boolean fetchChooseSdk(final ChooseSdkListener listener) {
        chooseSdkCallback = new ChooseSdkCallback(listener);
        NetRequestManager.fetchChooseSdk(App.getAppContext(), chooseSdkCallback);
        return false;
    }

    @Override
    public boolean fetchSdkSwitch(final GetSwitchListener listener) {
        switchCallback = new GetSwitchCallback(listener);
        NetRequestManager.fetchSwitches(App.getAppContext(), switchCallback);
        return false;
    }

}
