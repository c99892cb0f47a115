/*
 * ButterKnife binding: the constructor finds the required view_pager in the inflated view and
 * assigns it to the fragment's field; unbind nulls that field and the stored target, so a second
 * unbind throws IllegalStateException.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class EmotionItemFragment_ViewBinding <T extends EmotionItemFragment> implements Unbinder {
  protected T target;

  public EmotionItemFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;

    this.target = null;
  }
}
