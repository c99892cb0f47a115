package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * The user's partner invite code from the user info's "codeInfo": "st", and in "info" the code,
 * how often it was used of how many, and the share and help links.
 */
public class PartnerCodeInfo implements Serializable {
    private boolean state;
    private String code;
    private String useNum;
    private String totalNum;
    private String shareUrl;
    private String helpUrl;

    public void setState(boolean state) {
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
}
