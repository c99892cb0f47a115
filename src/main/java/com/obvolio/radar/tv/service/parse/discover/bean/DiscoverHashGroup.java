/*
 * Carries one hash-group entry of the discover list in read-only fields, with no setters or
 * constructor arguments, so they are filled from outside the class; discover_type tells the list
 * which kind of entry this is.
 */
package com.obvolio.radar.tv.service.parse.discover.bean;

/**
 * A hash group of the discover page (list "LD").
 */
public class DiscoverHashGroup implements DiscoverType {
    private String group_id;
    private String groupName;
    private String image;
    private int member;
    private double latitude;
    private double longitude;
    /**
     * Has no initial value, unlike the profile (3) and stream (1) entries, so it reads 0 unless
     * the data fills it.
     */
    private int discover_type;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImage() {
        return image;
    }

    public int getMember() {
        return member;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getDiscoverType() {
        return discover_type;
    }

}
