/*
 * Lazily creates one GiftManagerImpl and returns it as a Releasable on every later call. A null
 * context returns null and creates nothing. The first non-null context passed is kept inside the
 * instance, and contexts passed later are ignored.
 */
package com.obvolio.radar.tv.service.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

/**
 * Describe:  the instance of the only GiftManagerImpl class
 *
 */
public class GiftManagerHolder {

    private static Releasable instance;

    public static Releasable getInstance(Context context) {
        Releasable mgr = null;
        if (context != null) {
            if (instance == null) {
                synchronized (GiftManagerHolder.class) {
                    instance = new GiftManagerImpl(context);
                }
            }
            mgr = instance;
        }
        return mgr;
    }
}
