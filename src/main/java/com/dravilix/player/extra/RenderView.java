/*
 * What a render view exposes: its Android View, its layout inputs (video size, display size,
 * rotation, aspect mode) and registration of surface callbacks.
 */
package com.dravilix.player.extra;

import android.view.View;

/**
 * A view the player renders video into.
 */
public interface RenderView {
    View getView();

    boolean isInterceptingLayout();

    void setVideoSize(int width, int height);

    void setDisplaySize(int width, int height);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addSurfaceCallback(SurfaceCallback callback);

    void removeSurfaceCallback(SurfaceCallback callback);
}
