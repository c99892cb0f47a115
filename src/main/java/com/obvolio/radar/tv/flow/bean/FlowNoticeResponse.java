/*
 * Gson target for a page of notices. The "info" key becomes the FlowNotice list and "lastmaxtime"
 * becomes lastReadTime.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlowNoticeResponse {
    /**
     * Read from the key lastmaxtime. It stays 0 when the reply omits that key.
     */
    @SerializedName("lastmaxtime")
    @Expose
    private long lastReadTime;

    @SerializedName("info")
    @Expose
    private List<FlowNotice> notices;

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public List<FlowNotice> getNotices() {
        return notices;
    }

    public void setNotices(List<FlowNotice> notices) {
        this.notices = notices;
    }
}
