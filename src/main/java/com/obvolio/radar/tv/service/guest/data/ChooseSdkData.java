/*
 * Plain serializable holder for the choose-SDK values. ChooseSdkCallback fills it with Gson from
 * the data string of the server response. SdkLauncher rebuilds it the same way from the copy
 * cached in preferences. Every field is a bare int, so a key missing from the JSON leaves that
 * field at 0.
 */
package com.obvolio.radar.tv.service.guest.data;

import java.io.Serializable;

public class ChooseSdkData implements Serializable {
    private int nowAnchorLevel;
    private int minAnchorLevel;
    private int nowViewLevel;
    private int minViewLevel;
    private int max;
    /**
     * Read by SdkLauncher.getSdkType as the chosen SDK type, and 0 when the cached JSON has no sdk
     * key.
     */
    private int sdk;
    private int viewlm;
    private int anchorSend;

    /**
     * Gson creates instances through this no-argument constructor before it sets the fields.
     */
    public ChooseSdkData() {
    }

    public int getNowAnchorLevel() {
        return this.nowAnchorLevel;
    }

    public void setNowAnchorLevel(int nowAnchorLevel) {
        this.nowAnchorLevel = nowAnchorLevel;
    }

    public int getMinAnchorLevel() {
        return this.minAnchorLevel;
    }

    public void setMinAnchorLevel(int minAnchorLevel) {
        this.minAnchorLevel = minAnchorLevel;
    }

    public int getNowViewLevel() {
        return this.nowViewLevel;
    }

    public void setNowViewLevel(int nowViewLevel) {
        this.nowViewLevel = nowViewLevel;
    }

    public int getMinViewLevel() {
        return this.minViewLevel;
    }

    public void setMinViewLevel(int minViewLevel) {
        this.minViewLevel = minViewLevel;
    }

    public int getMax() {
        return this.max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getSdk() {
        return this.sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public int getViewlm() {
        return this.viewlm;
    }

    public void setViewlm(int viewlm) {
        this.viewlm = viewlm;
    }

    public int getAnchorSend() {
        return this.anchorSend;
    }

    public void setAnchorSend(int anchorSend) {
        this.anchorSend = anchorSend;
    }
}
