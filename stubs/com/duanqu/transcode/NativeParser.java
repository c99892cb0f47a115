/*
 * Stand-in (plain) for the Aliyun short-video SDK: the native media parser.
 * Only the members the app calls.
 */
package com.duanqu.transcode;

public class NativeParser {
    private String path;

    public void init(String path) {
        this.path = path;
    }

    /** Asks one property of the file; key 16 is its format, read from the file name's ending. */
    public String getValue(int key) {
        if (key == 16 && path != null && path.lastIndexOf('.') >= 0) {
            return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        }
        return "";
    }

    public void release() {
    }

    public void dispose() {
    }
}
