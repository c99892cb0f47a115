/*
 * Binds SplashAdActivity's skip button and ad image from the source view in the constructor;
 * unbind sets both fields to null and forgets the target.
 */
package com.obvolio.radar.tv.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class SplashAdActivity_ViewBinding<T extends SplashAdActivity> implements Unbinder {
  protected T target;

  public SplashAdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if R.id.ad_skip is missing, and the message names the field
    // 'skipAdBtn'.
    target.skipAdBtn = Utils.findRequiredView(source, R.id.ad_skip, "field 'skipAdBtn'");
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.skipAdBtn = null;
    target.adImage = null;

    this.target = null;
  }
}
