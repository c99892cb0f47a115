/*
 * Holds one page of user ids as Gson reads it, with the current page number and page count. list
 * is null when the reply has no "list" key.
 */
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

    public int getNowPage() {
        return nowPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

}
