package com.amazonaws.mobilehelper.auth;

/**
 * Callback that receives a user ID or an error.
 */
public interface IdentityHandler {
    /**
     * Success.
     *
     * @param id the ID
     */
    void onSuccess(String id);

    /**
     * Error.
     *
     * @param ex the exception
     */
    void onError(Exception ex);
}
