/*
 * Lazily creates one shared SdkManagerImpl and hands it out typed as Releasable.
 */
package com.obvolio.radar.tv.service.guest.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class SdkManagerProvider {

    private static Releasable sdk;

    /**
     * Synchronized, so concurrent first calls build a single instance. A null context returns
     * null. Later calls ignore their context and return the first instance.
     */
    public synchronized static Releasable getManager(Context context) {

        if (context == null) {
            return null;
        }

        if (sdk == null) {
            sdk = new SdkManagerImpl(context);

        }

        return sdk;

    }
}
