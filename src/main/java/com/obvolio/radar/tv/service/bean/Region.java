package com.obvolio.radar.tv.service.bean;

/**
 * A region row of the region catalog: code and name.
 */
public class Region {

    private String code;
    private String name;

    public String getName() {
        return name;
    }

    public Region(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
