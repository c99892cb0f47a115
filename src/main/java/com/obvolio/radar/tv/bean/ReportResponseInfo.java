package com.obvolio.radar.tv.bean;

/**
 * Reply to a report: "ret" 0 means taken.
 */
public class ReportResponseInfo extends ObvoLioResponse {

    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

}
