/*
 * Maps one comment to a row of the ORMLite table "tbcomment", keyed by commentDatabaseId in column
 * db_id. fromComment copies a Comment bean field by field, and fromCommentWithPost then links the
 * row to its TbFlowPost, which ORMLite stores as that post's db_id in flowpost_id. There is no
 * conversion back to Comment here.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.Comment;

/**
 * 评论
 */
@DatabaseTable(tableName = "tbcomment")
public class TbComment {

    /**
     * The given TbFlowPost instance is attached as is, not copied; it needs its id set for
     * flowpost_id to hold a usable key, and passing null leaves the column null.
     */
    public static TbComment fromCommentWithPost(Comment comment, TbFlowPost tbFlowPost) {
        TbComment tbComment = fromComment(comment);
        tbComment.setFlowPost(tbFlowPost);
        return tbComment;
    }

    /**
     * Copies every mapped field except flowPost; a null comment throws NullPointerException at the
     * first field read.
     */
    public static TbComment fromComment(Comment comment) {
        TbComment tbComment = new TbComment();
        tbComment.setCommentDatabaseId(comment.commentDatabaseId);
        tbComment.setId(comment.getId());
        tbComment.setContent(comment.getContent());
        tbComment.setCreateTime(comment.getCreateTime());
        tbComment.setMomentId(comment.getMomentId());
        tbComment.setName(comment.getName());
        tbComment.setStatus(comment.getStatus());
        tbComment.setUid(comment.getUid());
        tbComment.setNickname(comment.getNickname());
        return tbComment;
    }




    /** 评论内容 */
    @DatabaseField(columnName = "content")
    private String content;

    /** 评论创建时间 */
    @DatabaseField(columnName = "createTime")
    private String createTime;

    /** 所属帖子 */
    @DatabaseField(columnName = "flowpost_id", foreign = true)
    private TbFlowPost flowPost;

    /** 评论id */
    @DatabaseField(columnName = "id")
    private String id;

    /** 帖子id */
    @DatabaseField(columnName = "momentId")
    private String momentId;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "nickname")
    private String nickname;

    /** 评论状态 */
    @DatabaseField(columnName = "status")
    private String status;

    /** 发出评论的用户uid */
    @DatabaseField(columnName = "uid")
    private String uid;

    /** 评论在数据库中的唯一标志 */
    @DatabaseField(canBeNull = false, columnName = "db_id", id = true)
    public String commentDatabaseId;

    /**
     * This value is the primary key, so two comments given the same value address the same row.
     */
    public void setCommentDatabaseId(String id) {
        this.commentDatabaseId = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * foreignAutoRefresh is not set, so a comment read back by ORMLite holds a TbFlowPost with
     * only its id filled in.
     */
    public TbFlowPost getFlowPost() {
        return flowPost;
    }

    public void setFlowPost(TbFlowPost flowPost) {
        this.flowPost = flowPost;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
