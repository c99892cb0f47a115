/*
 * Fills TrackRecordActivity's three view fields from the source view; each lookup fails with an
 * exception if the id is missing or the view has another type. unbind clears the fields again and
 * drops the target.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class TrackRecordActivity_ViewBinding<T extends TrackRecordActivity> implements Unbinder {
  protected T target;

  public TrackRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvMembers = Utils.findRequiredViewAsType(source, R.id.rv_members, "field 'rvMembers'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }




  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvMembers = null;
    target.mToolbar = null;
    target.tvTitle = null;

    this.target = null;
  }
}
