/*
 * Gson fills one group entry of a nearby list, and the entry is readable through Type. It carries
 * the group's id, name, image, description, member string, remaining time and position. No setters
 * exist, so only the reply sets these values.
 */
package com.obvolio.radar.tv.bean.nearby.bean;

/**
 * A nearby hash group (discover_type 4) of the "hashgroup" list. remain_time is in seconds.
 */
public class NearbyHashgroup implements Type {
    private int discover_type;
    private String group_id;
    private String groupName;
    private String image;
    private String desc;
    /**
     * The member value is a string, not a number, so parse it before doing arithmetic on it.
     */
    private String member;
    private int remain_time;
    /**
     * Latitude and longitude stay 0.0 when the reply leaves them out.
     */
    private double latitude;
    private double longitude;

    public int getDiscover_type() {
        return discover_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getMember() {
        return member;
    }

    public int getRemain_time() {
        return remain_time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
