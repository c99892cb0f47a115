/*
 * On construction, ButterKnife binds the required RecyclerView with id recycler_view into the
 * activity. unbind clears it and the target reference. A second unbind throws
 * IllegalStateException, because the target is already null by then.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class SetAdminActivity_ViewBinding<T extends SetAdminActivity> implements Unbinder {
  protected T target;

  public SetAdminActivity_ViewBinding(T target, View source) {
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
