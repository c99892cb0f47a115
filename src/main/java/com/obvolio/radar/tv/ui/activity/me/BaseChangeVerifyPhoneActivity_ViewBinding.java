/*
 * Binds the phone-verification base activity's views by id and routes clicks on the country,
 * get-code and submit views to its onViewClicked. The constructor finds each required view, casts
 * it and stores it in the target's package-visible fields, throwing if a view is missing or of the
 * wrong type. unbind reverses this by clearing those fields and detaching the three click
 * listeners, and it can run only once.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.obvolio.radar.tv.R;

public class BaseChangeVerifyPhoneActivity_ViewBinding<T extends BaseChangeVerifyPhoneActivity> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees null and throws IllegalStateException.
   */
  protected T target;

  /**
   * The three clickable views are kept here so unbind can still detach their listeners after
   * clearing the target's fields.
   */
  private View tvCountryView;

  private View btnGetCodeView;

  private View btnSubmitView;

  public BaseChangeVerifyPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_country, "field 'tvCountry' and method 'onViewClicked'");
    target.tvCountry = butterknife.internal.Utils.castView(view, R.id.tv_country, "field 'tvCountry'", TextView.class);
    tvCountryView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one onViewClicked call; the
    // same wrapper is used for all three clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in one step, with no reference kept here.
    target.etPhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
    target.btnGetCode = butterknife.internal.Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    btnGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = butterknife.internal.Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pbLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.tvCountry = null;
    target.etPhone = null;
    target.btnGetCode = null;
    target.etCode = null;
    target.btnSubmit = null;
    target.pbLoading = null;

    // Listeners are detached from the kept views, not from the target fields, which are already
    // null at this point.
    tvCountryView.setOnClickListener(null);
    tvCountryView = null;
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    this.target = null;
  }
}
