/*
 * Holds one event title with its id and a chosen flag for selection lists; it implements
 * Serializable, so every field it gains must be serializable too.
 */
package com.obvolio.radar.tv.bean;

import java.io.Serializable;

public class EventTitleBean implements Serializable {
    private String eventTitle;
    /**
     * Starts false; only setChose changes it.
     */
    private boolean isChose;
    private String id;

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        isChose = chose;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
