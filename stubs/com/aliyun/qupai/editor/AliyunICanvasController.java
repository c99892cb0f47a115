/*
 * Stand-in (plain) for the Aliyun short-video SDK: the paint (doodle) layer.
 * Only the members the app calls.
 */
package com.aliyun.qupai.editor;

import android.view.View;

public interface AliyunICanvasController {
    View getCanvas();

    void setCurrentColor(int color);

    void setCurrentSize(int size);

    boolean hasCanvasPath();

    void undo();

    void clear();

    void removeCanvas();

    void resetPaintCanvas();

    int applyPaintCanvas();
}
