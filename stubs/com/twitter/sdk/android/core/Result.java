/*
 * Stand-in (plain) for Twitter Kit's Result: the outcome of a Twitter call.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
