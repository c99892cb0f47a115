package com.obvolio.radar.tv.service.base;

import okhttp3.Callback;

/**
 * <p>
 * A callback to be used when request to a web service, it will be called
 * when the HTTP request is responded or failed, it can also be canceled by
 * calling {@link #setActive(boolean)} with false.
 *
 */
public abstract class CancelableCallback implements Callback {

    /**
     * Set to false to stop its operation in callback.
     */
    private volatile boolean active = true;

    /**
     * Decides if the callback is active for operating.
     * @return true to active, false to de-active to stop operation in callback.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set true to active this callback to execute the operation has been set
     * in the callback, set false to de-active this callback to avoid executing
     * the operation set in callback.
     * @param active true to active this callback, false to de-active it.
     */
    public void setActive(boolean active) {
        // Only the flag changes, and the HTTP call still runs to completion. Subclasses read
        // isActive() to decide whether their listener is told about the result.
        this.active = active;
    }
}
