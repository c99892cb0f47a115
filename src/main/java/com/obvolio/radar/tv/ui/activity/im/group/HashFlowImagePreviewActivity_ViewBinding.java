/*
 * Binds the view with id view_pager into the activity's viewPager field when constructed, failing
 * if that view is missing, and clears the field on unbind.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.widget.HashImageViewPager;

public class HashFlowImagePreviewActivity_ViewBinding<T extends HashFlowImagePreviewActivity> implements Unbinder {
  protected T target;

  public HashFlowImagePreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HashImageViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is dropped after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;

    this.target = null;
  }
}
