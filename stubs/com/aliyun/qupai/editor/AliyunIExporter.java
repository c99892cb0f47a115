/*
 * Stand-in (plain) for the Aliyun short-video SDK: the exporter that writes the edited video.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

public interface AliyunIExporter {
    void startCompose(String outputPath, OnComposeCallback callback);

    void cancel();
}
