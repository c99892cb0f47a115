/*
 * Holds one user-profile entry of the discover list in read-only fields that only outside code
 * fills; discover_type comes preset so the list can tell profile entries from the other kinds.
 */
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
    /**
     * A count of seconds; multiply by 1000 before giving it to Date or other millisecond APIs,
     * e.g. 946684800 becomes 946684800000.
     */
    private long birthday;
    private double latitude;
    private double longitude;
    /**
     * Starts at 3 so the entry reports its kind even when the data has no discover_type; if the
     * filler writes this field, the data's value replaces it.
     */
    private int discover_type = 3;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getUserimg() {
        return userimg;
    }

    public int getIs_real() {
        return is_real;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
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
