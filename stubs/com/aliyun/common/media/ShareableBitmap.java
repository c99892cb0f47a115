/*
 * Stand-in (plain) for the Aliyun short-video SDK: a frame picture.
 * Only the members the app calls.
 */
package com.aliyun.common.media;

import android.graphics.Bitmap;

public class ShareableBitmap {
    private final Bitmap data;

    public ShareableBitmap(Bitmap data) {
        this.data = data;
    }

    public Bitmap getData() {
        return data;
    }
}
