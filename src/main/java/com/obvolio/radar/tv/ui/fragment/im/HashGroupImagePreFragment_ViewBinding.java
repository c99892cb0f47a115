/*
 * Butter Knife binding for HashGroupImagePreFragment. The constructor looks up each required view
 * by id, assigns it to the fragment's field and wires the close view to onViewClicked.
 * findRequiredView fails with an exception when an id is missing or has the wrong type. unbind
 * reverses all of this once: it nulls the fields, detaches the click listener and drops the
 * target.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.piasy.biv.view.BigImageView;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.im.group.HashImagePreIndView;

public class HashGroupImagePreFragment_ViewBinding<T extends HashGroupImagePreFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it installed on the close view.
   */
  private View viewIvClose;

  public HashGroupImagePreFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'ivFollow'", ImageView.class);
    target.pidn = Utils.findRequiredViewAsType(source, R.id.pidn, "field 'pidn'", HashImagePreIndView.class);
    target.biv = Utils.findRequiredViewAsType(source, R.id.big_image_view, "field 'biv'", BigImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'ivVerify'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivToFlow = Utils.findRequiredViewAsType(source, R.id.iv_to_flow, "field 'ivToFlow'", ImageView.class);


    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    // DebouncingOnClickListener ignores further clicks that come in right after one has been
    // handled, so a double tap cannot call finish twice.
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
    // A second unbind finds target already null and throws, so onDestroyView must unbind only once
    // per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.ivFollow = null;
    target.pidn = null;
    target.biv = null;
    target.progressBar = null;
    target.tvName = null;
    target.ivVerify = null;
    target.tvTime = null;
    target.ivToFlow = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;

    // Clearing the target last is what makes the guard at the top of unbind reject repeated calls.
    this.target = null;
  }
}
