/*
 * Stand-in (plain) for Twitter Kit's TwitterSession: a signed-in Twitter user. Twitter sign-in
 * can't be had here, so none is ever made.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
}
