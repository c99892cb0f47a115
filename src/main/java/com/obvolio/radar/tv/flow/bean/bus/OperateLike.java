/*
 * Like-change message that reports the likes and totalLikeNum for momentId. The three int
 * constants give the values used for type.
 */
package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.PostLike;

import java.util.List;

public class OperateLike {

    public static final int ADD_LIKE = 1;
    public static final int CANCEL_LIKE = 2;
    public static final int REFRESH_LIKE_NUM = 3;


    public int type;
    public String momentId;
    public List<PostLike> likes;
    public int totalLikeNum;
}
