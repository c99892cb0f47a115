package com.obvolio.radar.tv.bean.im;

/**
 * The JSON content of the app's custom IM notifications: "type" tells what the notice is (1 block
 * state, 2/3/9/11 guest requests in a live room ...); subclasses add the "data".
 */
public class CustomNotificationMessage {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
