/*
 * Fills FriendMindMobileFriendActivity's two view fields by id and fails at once if either is
 * missing or of the wrong type; unbind clears them and forgets the target.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

public class FindMobileFriendActivity_ViewBinding<T extends FindMobileFriendActivity> implements Unbinder {
  protected T target;

  public FindMobileFriendActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.x_recycler_view, "field 'xRecyclerView'", XRecyclerView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;
    target.ivLoading = null;

    this.target = null;
  }
}
