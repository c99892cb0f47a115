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
    private String member;
    private int remain_time;
    private double latitude;
    private double longitude;

    public int getDiscover_type() {
        return discover_type;
    }

    public void setDiscover_type(int discover_type) {
        this.discover_type = discover_type;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public int getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(int remain_time) {
        this.remain_time = remain_time;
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

}
