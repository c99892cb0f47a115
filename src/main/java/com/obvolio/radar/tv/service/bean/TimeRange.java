package com.obvolio.radar.tv.service.bean;

/**
 * Both bounds default to 0 until set; only the end has a getter.
 */
public class TimeRange {
    private long startTime;
    private long endTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** As CoinInfoParser fills it: the start holds the coin balance. */
    public long getValue() {
        return startTime;
    }
}
