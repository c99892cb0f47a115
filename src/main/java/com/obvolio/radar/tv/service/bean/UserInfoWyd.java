/*
 * Gson-mapped pair of ints, a result code from "ret" and a count from "totalTimes"; when a key is
 * missing from the JSON, Gson leaves that field at 0.
 */
package com.obvolio.radar.tv.service.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * UserInfoWyd: UserInfo Entity
 *
 */

public class UserInfoWyd implements Serializable {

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
