/*
 * Stand-in (plain) for the Aliyun short-video SDK: player ready callback.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

public interface OnPreparedListener {
    void onPrepared();
}
