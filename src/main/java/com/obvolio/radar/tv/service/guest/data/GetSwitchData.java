package com.obvolio.radar.tv.service.guest.data;

/**
 * The SDK switch as the server sends it (the switchSdk JSON): value 1 is on.
 */
public class GetSwitchData {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
