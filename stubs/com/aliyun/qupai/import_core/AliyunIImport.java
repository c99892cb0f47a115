/*
 * Stand-in (plain) for the Aliyun short-video SDK: the import of clips into an edit project.
 * Only the members the app calls.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunVideoParam;

public interface AliyunIImport {
    void setVideoParam(AliyunVideoParam param);

    void addVideo(String path, long duration, AliyunDisplayMode mode);

    void addVideo(String path, long start, long end, long duration, AliyunDisplayMode mode);

    /** Writes the project (the list of clips) and returns its file path. */
    String generateProjectConfigure();
}
