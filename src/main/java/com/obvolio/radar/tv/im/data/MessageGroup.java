/*
 * Plain holder for a named batch of CustomMessageInfo with start and end times, a ratio and a
 * count. Callers set every value; none is derived here.
 */
package com.obvolio.radar.tv.im.data;

import java.util.List;

public class MessageGroup {
    private String name;
    /**
     * The list is stored and returned by reference, with no copy.
     */
    private List<CustomMessageInfo> messages;
    private long startTime;
    private long endTime;
    private float ratio;
    private int count;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<CustomMessageInfo> getMessages() {
        return messages;
    }

    public void setMessages(List<CustomMessageInfo> messages) {
        this.messages = messages;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns true unconditionally; no field is checked.
     */
    public boolean isAvailable() {
        return true;
    }
}
