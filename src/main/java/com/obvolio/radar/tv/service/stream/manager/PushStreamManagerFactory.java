/*
 * Lazily creates one shared PushStreamManagerImpl under the class lock and returns it as a
 * Releasable. A null context returns null, and once the instance exists, later contexts are
 * ignored.
 */
package com.obvolio.radar.tv.service.stream.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

/**
 * Pushstream管理类
 */
public class PushStreamManagerFactory {

    private static Releasable instance = null;

    public synchronized static Releasable getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new PushStreamManagerImpl(context);
        }
        return instance;
    }
}
