/*
 * Stand-in (plain) for the Aliyun short-video SDK: the renderer that draws overlays into the video.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

import android.graphics.Bitmap;

import com.aliyun.struct.effect.EffectText;

public class AliyunPasterRender {
    public int addSubtitle(Bitmap bitmap, EffectText text) {
        return 0;
    }
}
