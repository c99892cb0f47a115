/*
 * Holds one moment in two ways: Gson reads it from the server's JSON, with each field bound to its
 * key by @SerializedName, and Java serialization carries it between screens. Flags such as isReal,
 * isLike and isfollow are ints, and isCertificated treats only 1 as set. The likers' avatar list
 * is derived from likes when first asked for and then cached in a transient field. That field is
 * not serialized, so a deserialized post rebuilds the list from likes on its first call. After
 * setLikes, callers must pass reload true, or they keep the old list.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A moment (post) as the server sends it and the app keeps it: text, picture or video url,
 * place, like and comment counts, the poster, and the first likes and comments.
 */
public class FlowPost implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("uid")
    private String uid;

    @SerializedName("content")
    private String content;

    @SerializedName("url")
    private String url;

    @SerializedName("type")
    private String type;

    @SerializedName("time")
    private String time;

    @SerializedName("location")
    private String location;

    @SerializedName("lat")
    private String lat;

    @SerializedName("lng")
    private String lng;

    @SerializedName("status")
    private String status;

    @SerializedName("islike")
    private int isLike;

    @SerializedName("isreal")
    private int isReal;

    /**
     * Server totals, kept apart from the likes and comment lists: they are never derived from
     * those lists' sizes, and the lists may hold fewer entries.
     */
    @SerializedName("totallike")
    private int totalLike;

    @SerializedName("totalcommentnum")
    private int totalCommentNum;

    @SerializedName("isfollow")
    private int isfollow;

    @SerializedName("user")
    private PostUser user;

    @SerializedName("likes")
    private List<PostLike> likes;

    /**
     * Starts as an empty list, so getComment() gives an empty list rather than null in two cases:
     * a post made with new, and a post Gson builds through the default constructor from JSON
     * without "comment". An explicit null in the JSON still replaces it, and likes has no such
     * default.
     */
    @SerializedName("comment")
    private List<Comment> comment = new ArrayList<>();

    private int from;

    /**
     * Pinned to 1 so Java serialization does not compute the id from the class's shape. Changing
     * it makes earlier serialized posts fail to read.
     */
    private static final long serialVersionUID = 1L;

    /** Avatars of the likers, made from likes on first use. */
    private transient List<String> likeImageUrls;

    /** A post from a verified (real) user. */
    public boolean isCertificated() {
        // Any value other than 1 gives false, including the 0 left when the JSON has no "isreal".
        return isReal == 1;
    }

    public List<String> getLikeImageUrls() {
        // Returns the cached list when one exists, so a later change to likes is not seen here.
        return getLikeImageUrls(false);
    }

    /**
     * The likers' avatars in the order of likes; reload makes the list again from likes.
     */
    public List<String> getLikeImageUrls(boolean reload) {
        // The list is built on the first call, when the transient field is still null, and again
        // when reload is true.
        if (likeImageUrls == null || reload) {
            List<String> urls = new ArrayList<>();
            // A null likes list yields an empty list, not null. For example, three likes give
            // three urls in the same order, and a like without an image adds a null entry.
            if (likes != null) {
                for (PostLike like : likes) {
                    urls.add(like.getImage());
                }
            }
            // The cache is replaced, not cleared. The caller gets the cached list object itself,
            // so a caller that adds to it changes what later calls return.
            likeImageUrls = urls;
        }
        return likeImageUrls;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public int getTotalCommentNum() {
        return totalCommentNum;
    }

    public void setTotalCommentNum(int totalCommentNum) {
        this.totalCommentNum = totalCommentNum;
    }

    public PostUser getUser() {
        return user;
    }

    public void setUser(PostUser user) {
        this.user = user;
    }

    public List<PostLike> getLikes() {
        return likes;
    }

    public void setLikes(List<PostLike> likes) {
        this.likes = likes;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

}
