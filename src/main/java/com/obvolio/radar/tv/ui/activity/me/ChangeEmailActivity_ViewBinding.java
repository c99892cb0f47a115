/*
 * Connects ChangeEmailActivity's email field and submit button to views found under a source view,
 * and forwards submit clicks to the activity's onViewClicked through a debouncing listener. The
 * constructor does all the binding, and unbind reverses it once by clearing the target's fields
 * and the listener; a second call throws.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class ChangeEmailActivity_ViewBinding<T extends ChangeEmailActivity> implements Unbinder {
  protected T target;

  private View viewSubmit;

  public ChangeEmailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    // Kept separately so unbind can still remove the listener after the target's btnSubmit field
    // has been nulled.
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etEmail = null;
    target.btnSubmit = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
