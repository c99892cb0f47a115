/*
 * Stand-in (plain) for Twitter Kit's TwitterException.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
