/*
 * Connects FriendRequestActivity's bound fields and its five click targets. Each clickable view is
 * found by id, cast to its field type and kept in a private field, then given a listener that
 * forwards to target.onClick. The navigation back icon gets only a listener and no target field.
 * unbind nulls the target's fields, removes every listener and drops the target, so only one call
 * is allowed.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

public class FriendRequestActivity_ViewBinding<T extends FriendRequestActivity> implements Unbinder {
  protected T target;

  /**
   * These keep the clicked views so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View viewTvIgnore;

  private View viewTvAccept;

  private View viewNavigationRightTv;

  private View viewLlAll;

  private View viewNavigationLeftIv;

  public FriendRequestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.x_recycler_view, "field 'xRecyclerView'", XRecyclerView.class);
    View view;
    // The description names both the field and the method, so the exception explains what needs
    // the view if it is missing.
    view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onClick'");
    target.tvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
    viewTvIgnore = view;
    // ButterKnife's debouncing listener drops further clicks on bound views until the current one
    // has been handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accept, "field 'tvAccept' and method 'onClick'");
    target.tvAccept = Utils.castView(view, R.id.tv_accept, "field 'tvAccept'", TextView.class);
    viewTvAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llActionBottom = Utils.findRequiredViewAsType(source, R.id.ll_action_bottom, "field 'llActionBottom'", LinearLayout.class);
    target.navigationMiddleTv = Utils.findRequiredViewAsType(source, R.id.navigation_middle_tv, "field 'navigationMiddleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigation_right_tv, "field 'navigationRightTv' and method 'onClick'");
    target.navigationRightTv = Utils.castView(view, R.id.navigation_right_tv, "field 'navigationRightTv'", TextView.class);
    viewNavigationRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_all, "field 'llAll' and method 'onClick'");
    target.llAll = Utils.castView(view, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    viewLlAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon has no field on the target and is only kept here so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.navigation_left_iv, "method 'onClick'");
    viewNavigationLeftIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;
    target.tvIgnore = null;
    target.tvAccept = null;
    target.llActionBottom = null;
    target.navigationMiddleTv = null;
    target.navigationRightTv = null;
    target.ivAll = null;
    target.llAll = null;

    // Removing each listener stops the views from keeping the activity reachable through the
    // anonymous listeners after unbinding.
    viewTvIgnore.setOnClickListener(null);
    viewTvIgnore = null;
    viewTvAccept.setOnClickListener(null);
    viewTvAccept = null;
    viewNavigationRightTv.setOnClickListener(null);
    viewNavigationRightTv = null;
    viewLlAll.setOnClickListener(null);
    viewLlAll = null;
    viewNavigationLeftIv.setOnClickListener(null);
    viewNavigationLeftIv = null;

    this.target = null;
  }
}
