package com.amazonaws.mobilehelper.auth;

/**
 * The sign-in providers an identity can come from; IdentityProfileManager keys its profile classes
 * by them.
 */
public enum IdentityProviderType {
    FACEBOOK,
    GOOGLE,
    TWITTER,
    INSTAGRAM
}
