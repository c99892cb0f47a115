package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding a comment: the result code and the stored comment.
 */
public class AddCommentResponse {

    @SerializedName("ret")
    private int ret;

    @SerializedName("comment")
    private Comment comment;


    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Comment getComment() {
        return comment;
    }

}
