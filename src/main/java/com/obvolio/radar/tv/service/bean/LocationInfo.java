package com.obvolio.radar.tv.service.bean;

/**
 * A located place: the address parts of the region LocationInfo, plus the fix itself (latitude, longitude, time in ms).
 */
public class LocationInfo extends com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo {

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
