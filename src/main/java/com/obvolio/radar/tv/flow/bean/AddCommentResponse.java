package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding a comment: the stored comment.
 */
public class AddCommentResponse {

    @SerializedName("comment")
    private Comment comment;


    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

}
