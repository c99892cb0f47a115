package com.amazonaws.mobilehelper.auth.user;

import com.amazonaws.mobilehelper.auth.IdentityProviderType;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps identity provider types to user profile classes.
 */
public class IdentityProfileManager {
    /**
     * One profile class per provider type; putting a type again replaces its class.
     */
    private Map<IdentityProviderType, Class<? extends IdentityProfile>> profileClasses = new HashMap<>();
}
