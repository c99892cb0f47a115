/*
 * Gson target for one page of flow posts. The same reply also carries two int flags, isFollow and
 * isHide, read under keys of the same names.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FlowPageResponse {

    @SerializedName("info")
    @Expose
    private List<FlowPost> flows = new ArrayList<>();

    @SerializedName("isFollow")
    @Expose
    private int isFollow;

    @SerializedName("isHide")
    @Expose
    private int isHide;

    public List<FlowPost> getFlows() {
        return flows;
    }

    public void setFlows(List<FlowPost> flows) {
        this.flows = flows;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    @Override
    public String toString() {
        return "FlowPageResponse{" +
                "flows=" + flows +
                ", isFollow=" + isFollow +
                ", isHide=" + isHide +
                '}';
    }
}
