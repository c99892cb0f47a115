/*
 * Stand-in (plain) for the Aliyun short-video SDK: player callback.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

public interface OnPlayCallback {
    void onPlayStarted();

    void onError(int code);

    void onSeekDone();

    void onPlayCompleted();

    int onTextureIDCallback(int textureId, int width, int height);
}
