package com.obvolio.radar.tv.flow.config;

/**
 * Switches of the moments part.
 */
public class FlowSwitch {

    /**
     * Whether refreshing the moments feed also syncs the list of followed users page by page (the
     * local relation table decides whose posts the following feed keeps).
     */
    public static boolean isUidSyncEnabled() {
        return true;
    }
}
