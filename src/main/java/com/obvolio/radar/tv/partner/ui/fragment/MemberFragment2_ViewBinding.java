/*
 * Fills MemberFragment2's three view fields by looking up their ids in the source view, and sets
 * them back to null on unbind.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class MemberFragment2_ViewBinding<T extends MemberFragment2> implements Unbinder {
  protected T target;

  public MemberFragment2_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or belongs to a view
    // of another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.elvMember = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'elvMember'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.tvTitle = null;
    target.elvMember = null;

    this.target = null;
  }
}
