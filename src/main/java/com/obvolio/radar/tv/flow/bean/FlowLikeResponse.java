/*
 * Gson fills one page of PostLike entries, along with totalnum, nowpage and totalpage. Comparing
 * nowPage with totalPage tells a caller whether more pages remain.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a moment's likes.
 */
public class FlowLikeResponse {

    @SerializedName("list")
    private List<PostLike> likes;

    /**
     * The totals come from lower-case keys; the annotations map them to camel-case fields.
     */
    @SerializedName("totalnum")
    private int totalNum;

    @SerializedName("nowpage")
    private int nowPage;

    @SerializedName("totalpage")
    private int totalPage;


    public List<PostLike> getLikes() {
        return likes;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getNowPage() {
        return nowPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

}
