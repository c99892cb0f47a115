/*
 * Stores a FlowPost as a row of the ORMLite table "flow_post", keyed in column db_id by the post's
 * own id. TbComment and TbLike rows point at this key through their flowpost_id columns.
 * fromFlowPost copies the scalar fields and flattens the nested PostUser into the four user_*
 * columns, and toFlowPost rebuilds a FlowPost and a new PostUser from them. Neither conversion
 * touches the from column, which is reachable only through getFrom and setFrom.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostUser;

/**
 * 帖子
 */
@DatabaseTable(tableName = "flow_post")
public class TbFlowPost {

    /**
     * 从FlowPost对象转到数据库对象
     *
     * @param post 帖子
     * @return 数据库帖子对象，post为null时返回null
     */
    public static TbFlowPost fromFlowPost(FlowPost post) {
        // A null post yields null instead of an empty row.
        if (post == null) {
            return null;
        }
        TbFlowPost tbFlowPost = new TbFlowPost();
        // The post id becomes the primary key, declared canBeNull=false, so the post must carry an
        // id to be stored, and posts with the same id map to the same row.
        tbFlowPost.setId(post.getId());
        tbFlowPost.setContent(post.getContent());
        tbFlowPost.setUrl(post.getUrl());
        tbFlowPost.setTime(post.getTime());
        tbFlowPost.setUid(post.getUid());
        tbFlowPost.setLocation(post.getLocation());
        tbFlowPost.setLat(post.getLat());
        tbFlowPost.setLng(post.getLng());
        tbFlowPost.setStatus(post.getStatus());
        tbFlowPost.setIsLike(post.getIsLike());
        tbFlowPost.setIsReal(post.getIsReal());
        tbFlowPost.setTotalLike(post.getTotalLike());
        tbFlowPost.setTotalCommentNum(post.getTotalCommentNum());
        // When the post has no user, the four user_* fields stay null.
        if (post.getUser() != null) {
            tbFlowPost.setUserId(post.getUser().getUid());
            tbFlowPost.setUserName(post.getUser().getName());
            tbFlowPost.setUserNickname(post.getUser().getNickname());
            tbFlowPost.setUserImage(post.getUser().getImage());
        }
        return tbFlowPost;
    }

    /**
     * 从数据库对象转化成FlowPost对象
     * @return FlowPost对象
     */
    public FlowPost toFlowPost() {
        FlowPost flowPost = new FlowPost();
        flowPost.setId(getId());
        flowPost.setContent(getContent());
        flowPost.setUrl(getUrl());
        flowPost.setTime(getTime());
        flowPost.setUid(getUid());
        flowPost.setLocation(getLocation());
        flowPost.setLat(getLat());
        flowPost.setLng(getLng());
        flowPost.setStatus(getStatus());
        flowPost.setIsLike(getIsLike());
        flowPost.setIsReal(getIsReal());
        flowPost.setTotalLike(getTotalLike());
        flowPost.setTotalCommentNum(getTotalCommentNum());
        // A PostUser is built even when every user_* column is null. For example, a post with user
        // null passed through fromFlowPost and then toFlowPost comes back with a non-null PostUser
        // whose uid, name, nickname and image are all null.
        PostUser user = new PostUser();
        user.setName(getUserName());
        user.setNickname(getUserNickname());
        user.setUid(getUserId());
        user.setImage(getUserImage());
        flowPost.setUser(user);
        return flowPost;
    }

    /** 帖子id */
    @DatabaseField(canBeNull = false, columnName = "db_id", id = true)
    private String id;

    /** 文字内容 */
    @DatabaseField(columnName = "content")
    private String content;

    /** 来源 */
    @DatabaseField(columnName = "from_path")
    private int from;

    /** 是否已点赞 */
    @DatabaseField(columnName = "islike")
    private int isLike;

    /** 是否是真实内容 */
    @DatabaseField(columnName = "isreal")
    private int isReal;

    /** 纬度 */
    @DatabaseField(columnName = "lat")
    private String lat;

    /** 经度 */
    @DatabaseField(columnName = "lng")
    private String lng;

    /** 位置信息 */
    @DatabaseField(columnName = "location")
    private String location;

    /** 状态 */
    @DatabaseField(columnName = "status")
    private String status;

    /** 时间 */
    @DatabaseField(columnName = "time")
    private String time;

    /** 总评论数 */
    @DatabaseField(columnName = "totalcommentnum")
    private int totalCommentNum;

    /** 总点赞数 */
    @DatabaseField(columnName = "totallike")
    private int totalLike;

    /** 发出帖子的用户账号uid */
    @DatabaseField(columnName = "uid")
    private String uid;

    /** 帖子地址 */
    @DatabaseField(columnName = "url")
    private String url;

    /**
     * Filled from PostUser.getUid(), a separate source from the post's own uid column.
     */
    @DatabaseField(columnName = "user_id")
    private String userId;

    /**
     * Together with user_nickname and user_image, flattened from PostUser by fromFlowPost and put
     * back into a new PostUser by toFlowPost.
     */
    @DatabaseField(columnName = "user_name")
    private String userName;

    @DatabaseField(columnName = "user_nickname")
    private String userNickname;

    @DatabaseField(columnName = "user_image")
    private String userImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotalCommentNum() {
        return totalCommentNum;
    }

    public void setTotalCommentNum(int totalCommentNum) {
        this.totalCommentNum = totalCommentNum;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Neither conversion sets or reads from, so a row built by fromFlowPost holds 0 here until
     * setFrom is called.
     */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
