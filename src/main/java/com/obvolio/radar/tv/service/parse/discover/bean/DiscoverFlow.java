/*
 * Holds one serializable feed item: who posted it (uid, name, avatar, two int flags), a picture
 * with its width and height, two double values, a score, coordinates and a time. The item reports
 * itself through DiscoverType by returning its discover_type field, which starts as DISCOVER_FLOW
 * but can be changed with its setter. getFlowPostUrl turns the three picture fields into a
 * one-element JSON array string and logs it before returning it.
 */
package com.obvolio.radar.tv.service.parse.discover.bean;

import com.obvolio.radar.tv.util.LogUtil;

public class DiscoverFlow implements DiscoverType {
    private String flow_id;
    private String flow_time;
    private String uid;
    private String uname;
    private String userimg;
    private int is_real;
    private int is_follow;
    private String pic_url;
    private float pic_w;
    private float pic_h;
    private double near_rect;
    private double near_squa;

    /**
     * Defaults to DISCOVER_FLOW (2). getDiscoverType returns this field rather than the constant,
     * so calling setDiscover_type changes how the item identifies itself to code that only sees
     * the DiscoverType interface.
     */
    private int discover_type = DISCOVER_FLOW;

    private int score;
    private double longitude;    // 经度
    private double latitude;        // 纬度
    private long time;            //时间

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public String getFlow_time() {
        return flow_time;
    }

    public void setFlow_time(String flow_time) {
        this.flow_time = flow_time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public float getPic_w() {
        return pic_w;
    }

    public void setPic_w(float pic_w) {
        this.pic_w = pic_w;
    }

    public float getPic_h() {
        return pic_h;
    }

    public void setPic_h(float pic_h) {
        this.pic_h = pic_h;
    }

    public double getNear_rect() {
        return near_rect;
    }

    public void setNear_rect(double near_rect) {
        this.near_rect = near_rect;
    }

    public double getNear_squa() {
        return near_squa;
    }

    public void setNear_squa(double near_squa) {
        this.near_squa = near_squa;
    }

    public int getDiscover_type() {
        return discover_type;
    }

    public void setDiscover_type(int discover_type) {
        this.discover_type = discover_type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int getDiscoverType() {
        return discover_type;
    }


    /**
     * Builds the JSON text by plain appends, not with a JSON library. For example, pic_w 720,
     * pic_h 1280 and pic_url "a.jpg" give [{"w":720.0,"h":1280.0,"u":"a.jpg"}], because appending
     * a float always prints a decimal part. A null pic_url is appended as the text null inside the
     * quotes, giving "u":"null". The url is placed between the quotes exactly as it is stored.
     */
    public String getFlowPostUrl(){
        StringBuilder builder = new StringBuilder();
        builder.append("[").append("{")
               .append("\"w\":").append(pic_w).append(",")
               .append("\"h\":").append(pic_h).append(",")
               .append("\"u\":").append("\"").append(pic_url).append("\"")
               .append("}").append("]");
        // toString is called once for the log and again for the return value, so two equal strings
        // are built from the same builder.
        LogUtil.info("getFlowPostUrl",builder.toString());
        return builder.toString();
    }
}
