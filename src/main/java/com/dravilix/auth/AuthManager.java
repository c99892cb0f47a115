package com.dravilix.auth;

import android.content.Context;

/**
 * The encoder SDK's licence check for live pushing. No licence is held here: neither the app nor
 * any push URL is authorized, so a live push through the SDK is refused.
 */
public class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorized(Context context) {
        return false;
    }

    public boolean isAuthorizedUrl(String url) {
        return false;
    }
}
