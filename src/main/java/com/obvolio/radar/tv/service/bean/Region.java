package com.obvolio.radar.tv.service.bean;

/**
 * A region row of the region catalog: code and name.
 */
public class Region {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Region(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
