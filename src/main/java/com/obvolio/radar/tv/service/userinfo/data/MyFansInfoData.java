/*
 * Holds the result of one fans or followings page request: the server code and state, the paging
 * figures and that page's FansInfoBean list, each stored exactly as its setter receives it.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.userinfo.bean.FansInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's fans or followings, as MyFansParser reads it. myFans stays null for an
 * empty page.
 */
public class MyFansInfoData implements Serializable {

    private int code;
    private boolean state;
    private int totalPage;
    private int limit;
    private int nowPage;
    /**
     * totalNum counts entries across all pages, while totalPage, limit and nowPage describe the
     * paging; none is derived from the others here.
     */
    private int totalNum;
    /**
     * Null, not an empty list, marks an empty page, so check for null before iterating; setMyFans
     * stores the caller's list itself.
     */
    private List<FansInfoBean> myFans;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<FansInfoBean> getMyFans() {
        return myFans;
    }

    public void setMyFans(List<FansInfoBean> myFans) {
        this.myFans = myFans;
    }
}
