/*
 * Holds one page of recharge history: a status code, a success flag, a message, paging counters
 * and the list of RechargeHistoryBean entries. Only code, state and the list have getters.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;

import java.util.List;

public class RechargeHistoryData {

    private int code;
    private boolean state;
    private String message;

    /**
     * Limit, nowPage, totalPage and totalNum can be set but have no getters, so they are read back
     * only through toString.
     */
    private int limit;
    private int nowPage;
    private int totalPage;
    private int totalNum;

    /**
     * Null until setRechargeBeans runs. The setter stores the given list reference itself, so
     * later changes to that list show through here.
     */
    private List<RechargeHistoryBean> rechargeBeans;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<RechargeHistoryBean> getRechargeBeans() {
        return rechargeBeans;
    }

    public void setRechargeBeans(List<RechargeHistoryBean> rechargeBeans) {
        this.rechargeBeans = rechargeBeans;
    }

    @Override
    public String toString() {
        // The list is rendered through its own toString, so how each entry looks depends on
        // RechargeHistoryBean.
        return "RechargeHistoryData{" +
                "code=" + code +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", limit=" + limit +
                ", nowPage=" + nowPage +
                ", totalPage=" + totalPage +
                ", totalNum=" + totalNum +
                ", rechargeBeans=" + rechargeBeans +
                '}';
    }
}
