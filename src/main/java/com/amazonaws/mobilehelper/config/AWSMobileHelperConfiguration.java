/*
 * Holds the Cognito region and pool id in a string-keyed map filled by a fluent Builder. build
 * passes the builder's map to the private constructor, and the getters cast values back out by
 * key.
 */
package com.amazonaws.mobilehelper.config;

import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class AWSMobileHelperConfiguration {

    public static class Builder {
        final Map<String, Object> values = new HashMap<>();

        public Builder region(final Regions region) {
            // Keys written here must match the ones the getters read; calling a setter again
            // replaces the earlier value.
            values.put("cognitoRegion", region);
            return this;
        }

        public Builder poolId(final String poolId) {
            values.put("cognitoPoolId", poolId);
            return this;
        }

        public AWSMobileHelperConfiguration build() {
            return new AWSMobileHelperConfiguration(values);
        }
    }

    private final Map<String, Object> values;

    /**
     * Keeps the builder's map itself rather than a copy, so later builder calls still change a
     * configuration that was already built.
     */
    private AWSMobileHelperConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public Regions getRegion() {
        return (Regions) values.get("cognitoRegion");
    }

    public String getCognitoPoolId() {
        return (String) values.get("cognitoPoolId");
    }
}
