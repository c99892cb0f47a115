/*
 * Holds a room search result: a status code, a success flag, the matching RoomSearchBean list and
 * counters for total, limit and total pages. Only code and the list have getters.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.bean.RoomSearchBean;

import java.util.List;

public class RoomSearchData {

    private int code;
    private boolean state;
    private List<RoomSearchBean> searchBeans;
    private int total;
    private int limit;
    /**
     * Ret and page have neither a setter nor a getter in this class, yet toString prints them
     * alongside the other fields.
     */
    private int ret;
    private int page;
    private int totalPage;

    /**
     * Extra can be set but has no getter and is left out of toString, so nothing in this class
     * ever reads it.
     */
    private int extra;
    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<RoomSearchBean> getSearchBeans() {
        return searchBeans;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getSearchBeans.
     */
    public void setSearchBeans(List<RoomSearchBean> searchBeans) {
        this.searchBeans = searchBeans;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }



    @Override
    public String toString() {
        return "RoomSearchData{" +
                "code=" + code +
                ", state=" + state +
                ", searchBeans=" + searchBeans +
                ", total=" + total +
                ", limit=" + limit +
                ", ret=" + ret +
                ", page=" + page +
                ", totalPage=" + totalPage +
                '}';
    }
}
