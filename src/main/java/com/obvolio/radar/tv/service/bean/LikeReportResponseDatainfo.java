package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * The answer to a like report of a live room: the room's like count now.
 */
public class LikeReportResponseDatainfo implements Serializable {

    private int like;

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }
}
