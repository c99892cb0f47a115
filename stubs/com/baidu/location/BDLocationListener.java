/*
 * Stand-in (plain) for the Baidu location SDK (com.baidu.location), which is not served here:
 * told of each location fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
