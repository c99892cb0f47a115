/*
 * Stand-in (plain) for the Aliyun short-video SDK: the video editor.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.struct.effect.EffectBean;

public interface AliyunIEditor {
    int init(SurfaceView surfaceView);

    AliyunIPlayer createAliyunPlayer();

    AliyunPasterManager createPasterManager();

    AliyunPasterRender getPasterRender();

    AliyunIExporter getExporter();

    AliyunICanvasController obtainCanvasController(Context context, int width, int height);

    int applyFilter(EffectBean filter);

    void onResume();

    void onPause();

    void onDestroy();
}
