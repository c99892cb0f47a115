/*
 * Binds the three player views of VideoPlayerFragment by id when constructed, failing if any view
 * is missing or of the wrong type, and unbind sets those fields back to null. The binding can be
 * used once, since target is cleared at the end of unbind.
 */
package com.obvolio.radar.tv.flow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.dravilix.player.widget.YfPlayerKit;

public class VideoPlayerFragment_ViewBinding<T extends VideoPlayerFragment> implements Unbinder {

    protected T target;

    public VideoPlayerFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.yf_video_view, "field 'mVideoView'", YfPlayerKit.class);
        target.mPlayerClickView = Utils.findRequiredViewAsType(source, R.id.player_click_view,
                "field 'mPlayerClickView'", FrameLayout.class);
        target.mPlayView = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayView'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call fails here instead of touching a
        // stale fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVideoView = null;
        target.mPlayerClickView = null;
        target.mPlayView = null;
        this.target = null;
    }
}
