/*
 * Stand-in (plain) for the Aliyun short-video SDK: the stickers and captions of an edit.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

public class AliyunPasterManager {
    private int width;
    private int height;

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AliyunPasterController addSubtitle(String text, String fontPath) {
        return new AliyunPasterController();
    }

    public AliyunPasterController addPaster(String path) {
        return new AliyunPasterController();
    }
}
