/*
 * Looks up the single name view of an IMSearchAdapter.LabelViewHolder by id and clears it on
 * unbind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class IMSearchAdapter$LabelViewHolder_ViewBinding<T extends IMSearchAdapter.LabelViewHolder> implements Unbinder {
  protected T target;

  public IMSearchAdapter$LabelViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run only once; afterwards target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;

    this.target = null;
  }
}
