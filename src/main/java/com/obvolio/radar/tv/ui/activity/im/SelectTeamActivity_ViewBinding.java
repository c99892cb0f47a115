/*
 * Binds SelectTeamActivity's recyclerView field to recycler_view, throwing if the view is missing.
 * unbind nulls the field, and a second unbind throws IllegalStateException.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class SelectTeamActivity_ViewBinding<T extends SelectTeamActivity> implements Unbinder {
  protected T target;

  public SelectTeamActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
