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
    private int discover_type;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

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

    public int getDiscover_type() {
        return discover_type;
    }

    public void setDiscover_type(int discover_type) {
        this.discover_type = discover_type;
    }

    @Override
    public int getDiscoverType() {
        return discover_type;
    }

}
