/*
 * Copies RecentContactSelectActivity's recycler_view_init view into its recyclerViewInit field
 * when constructed and clears it again on unbind.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class RecentContactSelectActivity_ViewBinding<T extends RecentContactSelectActivity> implements Unbinder {
  protected T target;

  public RecentContactSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerViewInit = Utils.findRequiredViewAsType(source, R.id.recycler_view_init, "field 'recyclerViewInit'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works once; target is cleared at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewInit = null;

    this.target = null;
  }
}
