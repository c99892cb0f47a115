/*
 * Stand-in (plain) for the Aliyun short-video SDK: frame pictures of a project.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

import com.aliyun.common.media.ShareableBitmap;
import com.aliyun.struct.common.ScaleMode;

public interface AliyunIThumbnailFetcher {
    enum CropMode {
        Mediate
    }

    interface OnThumbnailCompletion {
        void onThumbnailReady(ShareableBitmap bitmap, long time);

        void onError(int code);
    }

    int fromConfigJson(String configPath);

    int setParameters(int width, int height, CropMode mode, ScaleMode scaleMode, int cacheSize);

    int requestThumbnailImage(long[] times, OnThumbnailCompletion completion);

    void release();
}
