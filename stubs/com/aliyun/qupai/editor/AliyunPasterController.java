/*
 * Stand-in (plain) for the Aliyun short-video SDK: one sticker or caption on the video.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

public class AliyunPasterController {
    private long startTime;
    private long duration;

    public void setPasterStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPasterDuration(long duration) {
        this.duration = duration;
    }
}
