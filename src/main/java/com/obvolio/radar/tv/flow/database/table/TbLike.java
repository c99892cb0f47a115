/*
 * Stores one like on a post as a row of the ORMLite table "tblike", with an optional link to its
 * TbFlowPost through flowpost_id. fromPostLike copies the liker's uid, name, time, image and
 * nickname. fromPostLikeWithPost adds the post link, and toPostLike copies the five fields back,
 * dropping the link and the key.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.PostLike;

/**
 * 点赞
 */
@DatabaseTable(tableName = "tblike")
public class TbLike {

    /**
     * Writes the fields directly; databaseId, the primary key, stays null until setDatabaseId is
     * called.
     */
    public static TbLike fromPostLike(PostLike postLike) {
        TbLike tbLike = new TbLike();
        tbLike.uid = postLike.getUid();
        tbLike.name = postLike.getName();
        tbLike.time = postLike.getTime();
        tbLike.image = postLike.getImage();
        tbLike.nickname = postLike.getNickname();
        return tbLike;
    }

    /**
     * The link is set after the copy, so a null post leaves flowpost_id empty.
     */
    public static TbLike fromPostLikeWithPost(PostLike postLike, TbFlowPost tbFlowPost) {
        TbLike tbLike = fromPostLike(postLike);
        tbLike.flowPost = tbFlowPost;
        return tbLike;
    }

    /**
     * Only the five copied fields are returned; databaseId and flowPost have no counterpart on
     * PostLike.
     */
    public PostLike toPostLike() {
        PostLike postLike = new PostLike();
        postLike.setUid(getUid());
        postLike.setName(getName());
        postLike.setTime(getTime());
        postLike.setImage(getImage());
        postLike.setNickname(getNickname());
        return postLike;
    }

    /** 点赞的唯一id */
    @DatabaseField(columnName = "db_id", id = true)
    private String databaseId;

    /** 点赞的帖子 */
    @DatabaseField(columnName = "flowpost_id", foreign = true)
    private TbFlowPost flowPost;

    /** 图片地址 */
    @DatabaseField(columnName = "image")
    private String image;

    /** 用户账号 */
    @DatabaseField(columnName = "name")
    private String name;

    /** 用户昵称 */
    @DatabaseField(columnName = "nickname")
    private String nickname;

    /** 点赞时间 */
    @DatabaseField(columnName = "time")
    private String time;

    /** 用户id */
    @DatabaseField(columnName = "uid")
    private String uid;

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public TbFlowPost getFlowPost() {
        return flowPost;
    }

    public void setFlowPost(TbFlowPost flowPost) {
        this.flowPost = flowPost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * nickname has no setter, so it is filled only through fromPostLike.
     */
    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
