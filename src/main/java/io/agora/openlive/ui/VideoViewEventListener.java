package io.agora.openlive.ui;

import android.view.View;

/**
 * Told when a video tile is double-tapped; item is the tile's VideoViewInfo.
 */
public interface VideoViewEventListener {
    void onItemDoubleClick(View v, Object item);
}
