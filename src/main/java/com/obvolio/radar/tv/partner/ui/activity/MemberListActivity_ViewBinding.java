/*
 * Connects MemberListActivity's retry button to onRetryButtonClick through a debounced listener.
 * It binds no fields; unbind removes that listener and drops the target, and throws if called a
 * second time.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class MemberListActivity_ViewBinding<T extends MemberListActivity> implements Unbinder {
  protected T target;

  /**
   * This is the only reference unbind has for removing the click listener, since the activity has
   * no field for this button.
   */
  private View retryButtonView;

  public MemberListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_retry, "method 'onRetryButtonClick'");
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryButtonClick();
      }
    });
  }




  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    retryButtonView.setOnClickListener(null);
    retryButtonView = null;

    this.target = null;
  }
}
