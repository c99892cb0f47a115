/*
 * Request front end that fetches the shared SdkManager once, at construction, and forwards each
 * request to it along with a public listener field. Both default listeners do nothing. A caller
 * that wants the results must assign its own listener before calling a request method; otherwise
 * only the callbacks' caching takes effect.
 */
package com.obvolio.radar.tv.service.guest.request;

import android.content.Context;
import android.os.Handler;

import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.guest.listener.ChooseSdkListener;
import com.obvolio.radar.tv.service.guest.listener.GetSwitchListener;
import com.obvolio.radar.tv.service.guest.manager.SdkManager;
import com.obvolio.radar.tv.service.guest.manager.SdkManagerProvider;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.guest.data.GetSwitchData;

public class SdkRequest extends ServiceContext {

    private SdkManager sdkManager;
    public ChooseSdkListener chooseSdkListener = new ChooseSdkListener() {
        @Override
        public void onError(Exception e, String code) {
        }

        @Override
        public void onResult(ChooseSdkData data) {
        }
    };

    public GetSwitchListener switchListener = new GetSwitchListener() {
        @Override
        public void onError(Exception e, String code) {
        }

        @Override
        public void onResult(GetSwitchData data) {
        }
    };

    public SdkRequest(Context context, Handler handlerto) {
        super(context, handlerto);
        // The cast relies on the provider returning an SdkManager, which SdkManagerImpl is. A null
        // context leaves sdkManager null, and both requests then return false.
        sdkManager = (SdkManager) SdkManagerProvider.getManager(context);
    }


    /**
     * Returns false when no manager exists, and otherwise the manager's return value. That value
     * is false for SdkManagerImpl, because results arrive later through the listener.
     */
    public boolean requestChooseSdk() {
        boolean succ = false;
        if (sdkManager != null) {
            succ = sdkManager.fetchChooseSdk(chooseSdkListener);
        }
        return succ;
    }


    /**
     * Same pattern as requestChooseSdk, using switchListener.
     */
    public boolean requestSdkSwitch() {
        boolean succ = false;
        if (sdkManager != null) {
            succ = sdkManager.fetchSdkSwitch(switchListener);
        }
        return succ;
    }

}
