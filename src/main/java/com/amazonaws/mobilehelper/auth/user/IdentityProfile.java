package com.amazonaws.mobilehelper.auth.user;

/**
 * A user profile.
 */
public interface IdentityProfile {

}
