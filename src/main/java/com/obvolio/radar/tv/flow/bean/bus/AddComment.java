/*
 * Message carrying one new Comment, the id of its moment and the moment's comment total.
 */
package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.Comment;

public class AddComment {
    public Comment comment;
    public String momentId;
    public int totalCommentNum;
}
