package com.obvolio.radar.tv.service.parse.discover.bean;

/**
 * A banner of the discover page (list "LF"). type 1 opens redirect_url in a web page, 2 watches the stream of uid, 3 opens redirect_url as a deep link.
 */
public class DiscoverBanner implements DiscoverType {
    private int id;
    private int type;
    private String image_url;
    private String redirect_url;
    private int uid;
    private int discover_type;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public int getDiscoverType() {
        return discover_type;
    }

}
