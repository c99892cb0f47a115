/*
 * Connects CreateHashGroupActivity's annotated view fields to views found under a given root, and
 * sends taps on the next button to onViewClicked. unbind reverses this by clearing the fields, the
 * click listener and the target, and it may be called only once.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class CreateHashGroupActivity_ViewBinding<T extends CreateHashGroupActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately because unbind nulls target.tvNext but still has to remove the click listener
   * from the same view.
   */
  private View tvNextView;

  public CreateHashGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all five views.
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.rgDistance = Utils.findRequiredViewAsType(source, R.id.rg_distance, "field 'rgDistance'", RadioGroup.class);
    target.rgValidTime = Utils.findRequiredViewAsType(source, R.id.rg_valid_time, "field 'rgValidTime'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etGroupName = null;
    target.etDesc = null;
    target.tvNext = null;
    target.rgDistance = null;
    target.rgValidTime = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;

    this.target = null;
  }
}
