/*
 * Binds NoMemberFragment's toolbar and title fields and routes btn_invite clicks, through a
 * debouncing listener, to onInviteButtonClick. unbind clears both fields, detaches the listener
 * and forgets the target; a second call throws IllegalStateException.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvolio.radar.tv.R;

public class NoMemberFragment_ViewBinding<T extends NoMemberFragment> implements Unbinder {
    protected T target;
  private View inviteView;
  public NoMemberFragment_ViewBinding(final T target, View source) {
    this.target = target;
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // btn_invite has no fragment field, so it is held here for unbind to remove its listener.
    inviteView = butterknife.internal.Utils.findRequiredView(source, R.id.btn_invite, "method 'onInviteButtonClick'");
    inviteView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
    target.tvTitle = null;

    inviteView.setOnClickListener(null);
    inviteView = null;

    this.target = null;
  }
}
