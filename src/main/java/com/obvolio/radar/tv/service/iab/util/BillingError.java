package com.obvolio.radar.tv.service.iab.util;

/**
 * Why a billing call failed: the store's response code (1 = the user canceled, nothing paid) and
 * where it happened.
 */
public class BillingError {

    private final int responseCode;
    private final String message;

    public BillingError(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
