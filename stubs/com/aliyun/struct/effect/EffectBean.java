/*
 * Stand-in (plain) for the Aliyun short-video SDK: a filter or effect.
 * Only the members the app calls.
 */
package com.aliyun.struct.effect;

public class EffectBean {
    private int id;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
