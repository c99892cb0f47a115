/*
 * Gson target pairing a HashGroup from the "group" key with its FlowPost list from the "flow" key.
 * Each field stays null when its key is absent.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HashTagFlowResponse {

    @SerializedName("group")
    @Expose
    HashGroup group;

    @SerializedName("flow")
    @Expose
    List<FlowPost> flows;

    public HashGroup getGroup() {
        return group;
    }

    public void setGroup(HashGroup group) {
        this.group = group;
    }
    public List<FlowPost> getFlows() {
        return flows;
    }

    public void setFlows(List<FlowPost> flows) {
        this.flows = flows;
    }
}
