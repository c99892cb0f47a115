/*
 * FlowNotice is a Serializable holder filled by Gson. It records who acted (msguid, name,
 * msguserimg), when, the type string, the content, a status int, the isfollow int, and the nested
 * Moment. Setters let code change most fields locally, but the image has only a getter.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A moments notice: someone liked, commented on or mentioned the user in a moment, or followed.
 */
public class FlowNotice implements Serializable {

    @SerializedName("uuid")
    private String uuid;

    /**
     * time is a long and defaults to 0 when the key is missing.
     */
    @SerializedName("time")
    private long time;

    /**
     * type is kept as a string, so compare it with string values, not ints.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("msguid")
    private String msgUid;

    @SerializedName("name")
    private String name;

    @SerializedName("msguserimg")
    private String msgUserImg;

    @SerializedName("content")
    private String content;

    /**
     * This status is an int, while Moment.status is a string, so the two cannot be compared
     * directly.
     */
    @SerializedName("status")
    private int status;

    /**
     * isFollow is an int and defaults to 0 when missing.
     */
    @SerializedName("isfollow")
    private int isFollow;

    /**
     * moment is null when the notice has no "moment" object, so check it before calling getId or
     * getUrl.
     */
    @SerializedName("moment")
    private Moment moment;

    /**
     * Fixing serialVersionUID keeps serialized notices readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** The moment a notice is about. */
    public static class Moment implements Serializable {
        /**
         * The nested class has its own serialVersionUID and must stay Serializable for the outer
         * notice to serialize.
         */
        private static final long serialVersionUID = 1L;

        @SerializedName("id")
        private String id;

        @SerializedName("url")
        private String url;

        @SerializedName("status")
        private String status;

        /**
         * The boolean flowState comes from the lower-case key "flowstate" and is false when the
         * key is missing.
         */
        @SerializedName("flowstate")
        private boolean flowState;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public boolean isFlowState() {
            return flowState;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsgUserImg() {
        return msgUserImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

}
