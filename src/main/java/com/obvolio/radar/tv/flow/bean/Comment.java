/*
 * Comment is a Serializable holder that Gson fills through explicit key annotations. It holds ids,
 * author names, image, content, creation time and status as strings, plus an isreal int exposed as
 * isCertificated. commentDatabaseId is transient, so it is left out of both Java serialization
 * and, by default, Gson.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A comment on a moment.
 */
public class Comment implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("momentId")
    private String momentId;

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("image")
    private String image;

    @SerializedName("content")
    private String content;

    /**
     * The creation time is kept as a string, so parse it before comparing or sorting.
     */
    @SerializedName("createTime")
    private String createTime;

    /**
     * status is a string here, so compare it with string values.
     */
    @SerializedName("status")
    private String status;

    /**
     * Keep serialVersionUID at 1L so that data serialized earlier still deserializes after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * isReal defaults to 0 when the "isreal" key is missing.
     */
    @SerializedName("isreal")
    private int isReal;

    /** Made by a verified (real) user. */
    public boolean isCertificated() {
        // Only the exact value 1 counts. For example, 0 or 2 both give false.
        return isReal == 1;
    }

    /** Key of the comment's row in the local database. */
    public transient String commentDatabaseId;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
