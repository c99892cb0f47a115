/*
 * Stores a FlowNotice as a row of the ORMLite table "tb_flow_notice", keyed by uuid, together with
 * three local values: read status, last read time and the owning user's uid.
 * flowNotice2TbFlowNotice copies the notice fields, turns the nested Moment into the moment_json
 * text column and adds the three local values. tbFlowNotice2FlowNotice copies the same fields back
 * and parses moment_json into a FlowNotice.Moment. The local values are not carried back into the
 * FlowNotice.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_flow_notice")
public class TbFlowNotice implements Serializable {

    /**
     * 消息的时间戳
     */
    @DatabaseField(columnName = "time")
    private long time;
    /**
     * 消息类型
     */
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "msg_uid")
    private String msgUid;
    /**
     * 消息内容
     */
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * 状态
     */
    @DatabaseField(columnName = "status")
    private int status;
    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "is_follow")
    private int isFollow;
    /**
     * Primary key; two notices with the same uuid identify the same row.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid;
    /**
     * The nested Moment is kept as JSON text, written by JsonUtil.toJson in
     * flowNotice2TbFlowNotice and read by JsonUtil.fromJson in tbFlowNotice2FlowNotice.
     */
    @DatabaseField(columnName = "moment_json")
    private String momentJson;
    /**
     * 阅读状态
     */
    @DatabaseField(columnName = "read_status")
    private int readStatus;
    /**
     * 最后阅读时间
     */
    @DatabaseField(columnName = "last_read_time")
    private long lastReadTime;
    /**
     * 用户ID
     */
    @DatabaseField(columnName = "uid")
    private String uid;

    /**
     * ORMLite creates instances through this no-argument constructor when it reads rows.
     */
    public TbFlowNotice() {
    }

    /**
     * The row is filled from the notice plus the caller's readStatus, lastReadTime and uid, which
     * are the only source for those three columns; a null notice throws NullPointerException.
     */
    public static TbFlowNotice flowNotice2TbFlowNotice(FlowNotice notice, int readStatus,
                                                       long lastReadTime, String uid) {
        // Each conversion serializes the whole notice with a new Gson instance only for this log
        // line, apart from the JsonUtil call for the moment below.
        LogUtil.log("debug_log", "TbFlowNotice --> " + new Gson().toJson(notice));
        TbFlowNotice tbFlowNotice = new TbFlowNotice();
        tbFlowNotice.setTime(notice.getTime());
        tbFlowNotice.setType(notice.getType());
        tbFlowNotice.setMsgUid(notice.getMsgUid());
        tbFlowNotice.setContent(notice.getContent());
        tbFlowNotice.setStatus(notice.getStatus());
        tbFlowNotice.setName(notice.getName());
        tbFlowNotice.setIsFollow(notice.getIsFollow());
        tbFlowNotice.setUuid(notice.getUuid());
        tbFlowNotice.setMomentJson(JsonUtil.toJson(notice.getMoment()));
        tbFlowNotice.setReadStatus(readStatus);
        tbFlowNotice.setLastReadTime(lastReadTime);
        tbFlowNotice.setUid(uid);
        return tbFlowNotice;
    }

    /**
     * Reads only the fields shared with FlowNotice, so readStatus, lastReadTime and uid remain
     * available only on the TbFlowNotice; a null argument throws NullPointerException.
     */
    public static FlowNotice tbFlowNotice2FlowNotice(TbFlowNotice notice) {
        FlowNotice flowNotice = new FlowNotice();
        flowNotice.setTime(notice.getTime());
        flowNotice.setType(notice.getType());
        flowNotice.setMsgUid(notice.getMsgUid());
        flowNotice.setContent(notice.getContent());
        flowNotice.setStatus(notice.getStatus());
        flowNotice.setName(notice.getName());
        flowNotice.setIsFollow(notice.getIsFollow());
        flowNotice.setUuid(notice.getUuid());
        // Reverses the JsonUtil.toJson step in flowNotice2TbFlowNotice, rebuilding the Moment from
        // moment_json.
        flowNotice.setMoment(JsonUtil.fromJson(notice.getMomentJson(), FlowNotice.Moment.class));
        return flowNotice;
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

    public String getName() {
        return name;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMomentJson() {
        return momentJson;
    }

    public void setMomentJson(String momentJson) {
        this.momentJson = momentJson;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
