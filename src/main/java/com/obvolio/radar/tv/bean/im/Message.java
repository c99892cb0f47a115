/*
 * Message is a plain holder that Gson or Java serialization fills. Most fields are strings,
 * including the id, the box type and both times. type2, the image size and unread are ints.
 * contentSpannable sits outside both serialized forms.
 */
package com.obvolio.radar.tv.bean.im;

import java.io.Serializable;

/**
 * A message of the app's own message boxes (room and system messages), as the server sends it.
 * type picks the box ("1", "2", ...); send_time is in seconds; read_time is "0" while unread.
 */
public class Message implements Serializable {

    private String id;
    private String type;
    /**
     * type2 is an int, while type is a String, so compare each with the matching kind of value.
     */
    private int type2;
    private String content;
    private String content2;
    private String image;
    private int img_width;
    private int img_height;
    private String url;
    private String url_text;
    /**
     * The time is kept as a string of seconds, so it must be parsed before any arithmetic. For
     * example, "90" becomes 90000 ms.
     */
    private String send_time;
    /**
     * This string stays "0" until the message is read; setRead_time changes it locally only.
     */
    private String read_time;
    private String is_del;
    /**
     * This int defaults to 0 when the key is missing, and setUnread can overwrite it locally.
     */
    private int unread;
    /**
     * The field is transient, so Java serialization skips it and Gson ignores it by default. It is
     * null after either kind of deserialization until app code calls setContentSpannable.
     */
    private transient CharSequence contentSpannable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getType2() {
        return type2;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent2() {
        return content2;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImg_width() {
        return img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_text() {
        return url_text;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getRead_time() {
        return read_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public String getIs_del() {
        return is_del;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public CharSequence getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(CharSequence contentSpannable) {
        this.contentSpannable = contentSpannable;
    }
}
