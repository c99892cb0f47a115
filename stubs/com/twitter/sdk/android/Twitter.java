/*
 * Stand-in (plain) for Twitter Kit's Fabric kit (com.twitter.sdk.android), which is not served
 * here: it only holds the app's auth config.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

public class Twitter {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
