package com.obvolio.radar.tv.service.parse.discover.bean;

/**
 * A user profile among the discover small squares (discover_type 3). birthday is in seconds.
 */
public class DiscoverProfile implements DiscoverType {
    private String uid;
    private String name;
    private String userimg;
    private int is_real;
    private int privacy;
    private String sex;
    private long birthday;
    private double latitude;
    private double longitude;
    private int discover_type = 3;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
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
