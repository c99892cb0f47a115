/*
 * Carries the same ret and totalTimes pair as WYDReportResponse, but through private fields,
 * accessors and explicit @SerializedName keys. WydData implements Serializable, while WydResponse
 * adds no such interface of its own.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WydResponse extends ObvoLioResponse {

    @SerializedName("data")
    private WydData data;

    public WydData getData() {
        return data;
    }

    public void setData(WydData data) {
        this.data = data;
    }

    /**
     * Both ints default to 0 when their keys are missing from the JSON.
     */
    public static class WydData implements Serializable {

        @SerializedName("ret")
        private int ret;
        @SerializedName("totalTimes")
        private int totalTimes;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public int getTotalTimes() {
            return totalTimes;
        }

        public void setTotalTimes(int totalTimes) {
            this.totalTimes = totalTimes;
        }
    }
}
