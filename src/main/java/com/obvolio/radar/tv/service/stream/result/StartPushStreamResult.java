/*
 * Holds the start-of-stream reply: status code, state flag, message and the StartPushStreamInfo,
 * which StartPushStreamResultParser sets only for code 200 with state true.
 */
package com.obvolio.radar.tv.service.stream.result;

import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;

/**
 * @description 开始推流接口
 */
public class StartPushStreamResult {
    private int code;
    private boolean state;
    private String message;
    private StartPushStreamInfo startPushStreamInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null unless the reply had code 200, state true and a data object.
     */
    public StartPushStreamInfo getStartPushStreamInfo() {
        return startPushStreamInfo;
    }

    public void setStartPushStreamInfo(StartPushStreamInfo startPushStreamInfo) {
        this.startPushStreamInfo = startPushStreamInfo;
    }

}
