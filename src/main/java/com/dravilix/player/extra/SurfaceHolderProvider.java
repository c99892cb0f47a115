package com.dravilix.player.extra;

import android.view.SurfaceHolder;
import android.view.View;

import com.dravilix.player.widget.YfCloudPlayer;

/**
 * Hands a render view's surface to a player.
 */
public interface SurfaceHolderProvider {
    void bindPlayer(YfCloudPlayer player);

    View getView2();

    RenderView getHost();

    SurfaceHolder getSurfaceHolder2();
}
