/*
 * Stand-in (plain) for the Aliyun short-video SDK: the camera facing.
 * Only the members the app calls.
 */
package com.aliyun.struct.recorder;

public enum CameraType {
    BACK(0), FRONT(1);

    private final int type;

    CameraType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
