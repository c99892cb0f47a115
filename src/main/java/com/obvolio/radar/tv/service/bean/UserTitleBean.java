/*
 * Holds one user title: its id, display name and a used marker, all as Strings with plain
 * accessors. Since used is a String and not a boolean, any test of it works on its text.
 */
package com.obvolio.radar.tv.service.bean;

public class UserTitleBean {

    private String titleId;
    private String titleName;
    private String used;

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
