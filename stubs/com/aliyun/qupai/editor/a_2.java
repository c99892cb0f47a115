/*
 * Stand-in (plain) for the Aliyun short-video SDK: the thumbnail fetcher factory.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.media.ShareableBitmap;
import com.aliyun.struct.common.ScaleMode;

/** Makes thumbnail fetchers (the app calls it under this short name). */
public class a_2 {
    public static AliyunIThumbnailFetcher a() {
        return new AliyunIThumbnailFetcher() {
            private int width = 1;
            private int height = 1;

            @Override
            public int fromConfigJson(String configPath) {
                return 0;
            }

            @Override
            public int setParameters(int width, int height, CropMode mode, ScaleMode scaleMode, int cacheSize) {
                this.width = width;
                this.height = height;
                return 0;
            }

            @Override
            public int requestThumbnailImage(final long[] times, final OnThumbnailCompletion completion) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (long time : times) {
                            // Each requested time gets a blank ARGB_8888 picture of the last set
                            // size (1×1 before setParameters), where the SDK decodes a frame of
                            // the project.
                            completion.onThumbnailReady(new ShareableBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)), time);
                        }
                    }
                });
                return 0;
            }

            @Override
            public void release() {
            }
        };
    }
}
