package com.obvolio.radar.tv.constants;

/**
 * Build-time switches and the server environment flags that EnvSwitch sets: test, preview
 * (pre-publish) or, with neither set, publish.
 */
public class DebugConfig {

    /** Debug-only toasts and retries. */
    public static boolean debug = false;

    /** The test server environment. */
    public static boolean isTestEnv = false;

    /** The preview (pre-publish) server environment. */
    public static boolean isPreviewEnv = false;

    /** Splash shows the Log in and Sign up buttons when no token is stored. */
    public static boolean debugShowLogin = true;

    /** Splash toasts network errors. */
    public static boolean debugNetworkError = false;
    public static boolean debugNetworkTip = false;
}
