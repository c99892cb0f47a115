/*
 * Wires InviteMemberActivity to its layout. The constructor fills the three view fields from the
 * source view and routes invite-button clicks to onInviteButtonClick. unbind undoes both and drops
 * the target, so it can run only once.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class InviteMemberActivity_ViewBinding<T extends InviteMemberActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.btnInvite so that unbind can still remove the listener after clearing
   * the fields.
   */
  private View inviteButtonView;

  public InviteMemberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite' and method 'onInviteButtonClick'");
    target.btnInvite = Utils.castView(view, R.id.btn_invite, "field 'btnInvite'", Button.class);
    inviteButtonView = view;
    // Debouncing ignores clicks that arrive before a re-enable posted to the main thread has run,
    // so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteButtonClick();
      }
    });
  }




  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.tvTitle = null;
    target.btnInvite = null;

    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;

    this.target = null;
  }
}
