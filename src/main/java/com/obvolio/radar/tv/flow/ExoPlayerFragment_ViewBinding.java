/*
 * Connects the six view fields of ExoPlayerFragment to views found by resource id in an inflated
 * layout, and sets them back to null in unbind.
 */
package com.obvolio.radar.tv.flow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvolio.radar.tv.R;

public class ExoPlayerFragment_ViewBinding<T extends ExoPlayerFragment> implements Unbinder {
  protected T target;

  public ExoPlayerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type, so the layout must contain all six views.
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.player_container, "field 'mPlayerContainer'", FrameLayout.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.exo_video_view, "field 'simpleExoPlayerView'", PlayerView.class);
    target.mPlayerClickView = Utils.findRequiredViewAsType(source, R.id.player_click_view, "field 'mPlayerClickView'", FrameLayout.class);
    target.mPlayView = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayView'", ImageView.class);
    target.mTransitionView = Utils.findRequiredViewAsType(source, R.id.transition_view, "field 'mTransitionView'", ImageView.class);
    target.mTransitionContainer = Utils.findRequiredViewAsType(source, R.id.transition_container, "field 'mTransitionContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to the view tree, so the views can be
    // freed once the layout is gone.
    target.mPlayerContainer = null;
    target.simpleExoPlayerView = null;
    target.mPlayerClickView = null;
    target.mPlayView = null;
    target.mTransitionView = null;
    target.mTransitionContainer = null;

    this.target = null;
  }
}
