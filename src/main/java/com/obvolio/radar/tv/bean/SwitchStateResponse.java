/*
 * Gson maps the data object into a map from each key to a SwitchState, and a SwitchState holds
 * only the string value.
 */
package com.obvolio.radar.tv.bean;

import java.util.Map;

/**
 * Switch states keyed by switch name, e.g. "mission".
 */
public class SwitchStateResponse extends ObvoLioResponse {

    private Map<String, SwitchState> data;

    public Map<String, SwitchState> getData() {
        return data;
    }

    public static class SwitchState {
        private String value;

        public String getValue() {
            return value;
        }

    }
}
