/*
 * Binds RecentContactFragment's four navigation-bar views from the given root view and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which throws when a view is missing or
 * has the wrong type. unbind nulls the fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class RecentContactFragment_ViewBinding<T extends RecentContactFragment> implements Unbinder {
  protected T target;

  public RecentContactFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.navigationLeftIv = Utils.findRequiredViewAsType(source, R.id.navigation_left_iv, "field 'navigationLeftIv'", ImageView.class);
    target.navigationMiddleTv = Utils.findRequiredViewAsType(source, R.id.navigation_middle_tv, "field 'navigationMiddleTv'", TextView.class);
    target.navigationRightIv = Utils.findRequiredViewAsType(source, R.id.navigation_right_iv, "field 'navigationRightIv'", ImageView.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navigationLeftIv = null;
    target.navigationMiddleTv = null;
    target.navigationRightIv = null;
    target.navigation = null;

    this.target = null;
  }
}
