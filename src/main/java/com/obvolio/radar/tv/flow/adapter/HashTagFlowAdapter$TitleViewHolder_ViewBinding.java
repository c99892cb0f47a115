/*
 * Binds only the title text view of TitleViewHolder by id and clears it on unbind; a missing
 * tv_title view throws during construction.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class HashTagFlowAdapter$TitleViewHolder_ViewBinding<T extends HashTagFlowAdapter.TitleViewHolder> implements Unbinder {
  protected T target;

  public HashTagFlowAdapter$TitleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.tvTitle = null;

    this.target = null;
  }
}
