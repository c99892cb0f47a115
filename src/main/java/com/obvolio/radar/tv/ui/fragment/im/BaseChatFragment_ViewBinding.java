/*
 * Binds the four annotated views of BaseChatFragment, the photo button, the extension panel and
 * the unread and new-message counters, and fails on a missing id or wrong view type. unbind nulls
 * those fields once and throws IllegalStateException on a second call. BaseChatFragment binds them
 * before initViews, which sets click listeners on three of these views.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class BaseChatFragment_ViewBinding<T extends BaseChatFragment> implements Unbinder {
  protected T target;

  public BaseChatFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.viewExt = Utils.findRequiredView(source, R.id.ll_ext, "field 'viewExt'");
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", TextView.class);
    target.tvNewMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_new_count, "field 'tvNewMessageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhoto = null;
    target.viewExt = null;
    target.tvUnreadCount = null;
    target.tvNewMessageCount = null;

    this.target = null;
  }
}
