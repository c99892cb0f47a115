package com.obvolio.radar.tv.bean;

/**
 * A country of the phone-code list: short name (e.g. "US"), name and dialling code.
 */
public class Country implements java.io.Serializable {

    private String sname;
    private String name;
    private String code;

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
