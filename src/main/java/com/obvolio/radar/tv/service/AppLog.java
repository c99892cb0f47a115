package com.obvolio.radar.tv.service;

import com.obvolio.radar.tv.util.LogUtil;

/**
 * The service layer's trace of unexpected states: the component, the step, and what happened.
 */
public class AppLog {

    public static void log(String component, String step, String message) {
        LogUtil.debug(component, step + ": " + message);
    }
}
