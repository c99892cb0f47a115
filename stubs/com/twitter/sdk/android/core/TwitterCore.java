/*
 * Stand-in (plain) for Twitter Kit's TwitterCore: its session manager never has an active session,
 * as Twitter sign-in can't be had here.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager {
        public TwitterSession getActiveSession() {
            return null;
        }
    }
}
