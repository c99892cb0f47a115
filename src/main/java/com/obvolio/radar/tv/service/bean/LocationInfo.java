package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * One location fix: coordinates and the fix time in milliseconds. Stored as JSON under "location_changed_json".
 */
public class LocationInfo implements Serializable {
    private double latitude;
    private double longitude;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
