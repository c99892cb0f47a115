/*
 * Hands out one LoginManagerImpl built from the first non-null context. A null context gives null,
 * and contexts passed on later calls are ignored.
 */
package com.obvolio.radar.tv.service.login.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class LoginManagerHolder {
    private static Releasable instance;

    public static Releasable getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            synchronized (LoginManagerHolder.class) {
                instance = new LoginManagerImpl(context);
            }
        }

        return instance;
    }
}
