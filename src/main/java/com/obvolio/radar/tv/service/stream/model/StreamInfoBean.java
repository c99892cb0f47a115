/*
 * Plain holder for a live room's display data. The text fields are title, cover, location,
 * summary, notice, tag and a free-form extra string. The integers are rank, count, sort and
 * status. Unlike the two stream models in this package it does not implement Serializable, so it
 * cannot be passed where a Serializable is required. All accessors store and return values as
 * given, with no checks or conversion.
 */
package com.obvolio.radar.tv.service.stream.model;

/**
 *
 * @ClassName: StreamInfoBean
 * @Description: 直播间信息
 */
public class StreamInfoBean {

    /**
     * The integer fields rank, count and sort take Java's default of 0 until they are set.
     */
    private int rank;
    private String title;
    /**
     * 直播间封面
     */
    private String cover;
    private String location;
    private int count;
    private int sort;
    /**
     * Starts at -1 rather than 0, so a bean whose status was never assigned can be told apart from
     * one explicitly set to 0.
     */
    private int status = -1;
    private boolean enabled;

    private String summary;

    private String notice;

    private String tag;

    /** 用户扩展字段 */
    private String extra;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
