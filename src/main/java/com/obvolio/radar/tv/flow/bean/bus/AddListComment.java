/*
 * Message carrying a list of Comment objects for one moment, plus that moment's comment total.
 */
package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.Comment;

import java.util.List;

public class AddListComment {
    public List<Comment> comments;
    public String momentId;
    public int totalCommentNum;

}
