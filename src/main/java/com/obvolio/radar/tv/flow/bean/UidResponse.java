package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of user ids.
 */
public class UidResponse {

    @SerializedName("list")
    private List<String> list;

    @SerializedName("nowpage")
    private int nowPage;

    @SerializedName("totalpage")
    private int totalPage;


    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

}
