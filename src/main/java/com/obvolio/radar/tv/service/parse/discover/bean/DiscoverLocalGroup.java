package com.obvolio.radar.tv.service.parse.discover.bean;

/**
 * A local group of the discover page (list "LE"); category is one of the localized group categories.
 */
public class DiscoverLocalGroup implements DiscoverType {
    private String group_id;
    private String groupName;
    private String image;
    private String category;
    private double latitude;
    private double longitude;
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

    public String getCategory() {
        return category;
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
