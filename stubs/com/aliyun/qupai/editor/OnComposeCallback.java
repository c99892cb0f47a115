/*
 * Stand-in (plain) for the Aliyun short-video SDK: export callback.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

public interface OnComposeCallback {
    void onProgress(int progress);

    void onError();

    void onComplete();

    void onCancel();
}
