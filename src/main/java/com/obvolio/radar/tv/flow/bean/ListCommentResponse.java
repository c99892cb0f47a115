/*
 * Holds one page of comments as Gson reads it, together with the server's total count, current
 * page and page count. Nothing here checks those numbers against the list.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a moment's comments.
 */
public class ListCommentResponse {

    @SerializedName("list")
    private List<Comment> comments;

    @SerializedName("totalnum")
    private int totalNum;

    @SerializedName("nowpage")
    private int nowPage;

    @SerializedName("totalpage")
    private int totalPage;


    /**
     * Null when the reply has no "list" key.
     */
    public List<Comment> getComments() {
        return comments;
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
