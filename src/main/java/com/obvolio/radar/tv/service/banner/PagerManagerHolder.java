/*
 * Holds one shared PagerManagerImpl, created lazily and handed out typed as Releasable.
 */
package com.obvolio.radar.tv.service.banner;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class PagerManagerHolder {
    private static Releasable instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; a null context returns
     * null, and once an instance exists later contexts are ignored.
     */
    public synchronized static Releasable getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            if (instance == null) {
                instance = new PagerManagerImpl(context);
            }
            return instance;
        }
    }
}
