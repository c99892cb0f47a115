/*
 * Holds the end-of-stream reply: status code, state flag, message and the parsed
 * EndPushStreamInfo. EndPushStreamResultParser sets the info only when it saw code 200, state true
 * and a data block. The fields are public as well as having accessors.
 */
package com.obvolio.radar.tv.service.stream.result;

import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;

/**
 * @description 退出推流接口
 */
public class EndPushStreamResult {
    public int code;
    public boolean state;
    public String message;
    public EndPushStreamInfo endPushStreamInfo;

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

    public EndPushStreamInfo getEndPushStreamInfo() {
        return endPushStreamInfo;
    }

    public void setEndPushStreamInfo(EndPushStreamInfo endPushStreamInfo) {
        this.endPushStreamInfo = endPushStreamInfo;
    }

    @Override
    public String toString() {
        // Shows endPushStreamInfo through its own toString, or "null" when it is unset.
        return "code :" + code +
                ",state :" + state +
                ",message :" + message +
                ",endPushStreamInfo :" + endPushStreamInfo;
    }
}
