package com.amazonaws.mobilehelper.auth;

import android.util.Log;

import com.amazonaws.mobilehelper.util.ThreadUtils;

/**
 * Retrieves the user ID and passes it, or the error, to the handler.
 */
class UserIdRunnable implements Runnable {

    // The identity manager
    IdentityManager manager;
    IdentityHandler handler;
    // The error if there was one
    Exception error;

    @Override
    public void run() {
        String id = null;
        try {
            // A missing manager or provider surfaces as the stored error, since any exception is
            // caught here.
            id = manager.credentialsProviderHolder.getProvider().getIdentityId();
        } catch (final Exception ex) {
            error = ex;
            Log.e(IdentityManager.TAG, ex.getMessage(), ex);
        } finally {
            // Final copy so the UI-thread runnable can capture it.
            final String userId = id;
            Log.d(IdentityManager.TAG, "Got user ID: " + userId);
            // Deliver the result to the handler
            if (handler != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of onError or onSuccess runs on the UI thread; onSuccess
                        // receives whatever the provider returned, null included.
                        if (error != null) {
                            handler.onError(error);
                        } else {
                            handler.onSuccess(userId);
                        }
                    }
                });
            }
        }
    }

}
