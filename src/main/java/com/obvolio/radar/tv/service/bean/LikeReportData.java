/*
 * Three-field Serializable value with plain accessors; nowTotal alone is a long, so it can hold
 * counts beyond the int range used by nowLike and ret.
 */
package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

public class LikeReportData implements Serializable {

    /** 本次点赞数量 */
    private int nowLike;

    /** 总点赞数量 */
    private long nowTotal;

    /** 返回结果 */
    private int ret;

    public int getNowLike() {
        return nowLike;
    }

    public void setNowLike(int nowLike) {
        this.nowLike = nowLike;
    }

    public long getNowTotal() {
        return nowTotal;
    }

    public void setNowTotal(long nowTotal) {
        this.nowTotal = nowTotal;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
