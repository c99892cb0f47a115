/*
 * Holds the server reply to posting a moment. Gson fills ret from the "ret" key and the created
 * FlowPost from the "info" key.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddMomentResponse {
    /**
     * The JSON key is "info", not "flow". The field can be renamed, but this annotation must keep
     * the key.
     */
    @SerializedName("info")
    @Expose
    private FlowPost flow;
    @SerializedName("ret")
    @Expose
    private int ret;

    /**
     * @return The ret
     */
    public int getRet() {
        return ret;
    }

    /**
     * @param ret The ret
     */
    public void setRet(int ret) {
        this.ret = ret;
    }

    public FlowPost getFlow() {
        return flow;
    }

    public void setFlow(FlowPost flow) {
        this.flow = flow;
    }

    @Override
    public String toString() {
        return "AddMomentResponse{" +
                "flow=" + flow +
                ", ret=" + ret +
                '}';
    }
}
