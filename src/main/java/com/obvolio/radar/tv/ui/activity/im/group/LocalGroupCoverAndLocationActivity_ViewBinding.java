/*
 * Connects LocalGroupCoverAndLocationActivity to its layout. Three clickable views are looked up,
 * cast into the target's fields and given debouncing listeners that all forward to onViewClicked,
 * while tv_title is only bound. unbind reverses every step, and a second call throws because
 * target is already null.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class LocalGroupCoverAndLocationActivity_ViewBinding<T extends LocalGroupCoverAndLocationActivity> implements Unbinder {
  protected T target;

  private View viewPhoto;

  private View viewAddress;

  private View viewCreate;

  /**
   * findRequiredView fails when a view id is missing from source, so the layout must contain all
   * four ids. Each listener is kept in a field so that unbind can detach it.
   */
  public LocalGroupCoverAndLocationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onViewClicked'");
    target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three views share this handler, which tells them apart by view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
    viewCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes this check reject any repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhoto = null;
    target.tvAddress = null;
    target.tvCreate = null;
    target.tvTitle = null;

    // Listeners are removed from the views themselves, so a click after unbind can no longer reach
    // the activity.
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewCreate.setOnClickListener(null);
    viewCreate = null;

    this.target = null;
  }
}
