/*
 * Looks up the avatar and name views of an IMSearchAdapter.ContactViewHolder by resource id and
 * nulls them again on unbind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class IMSearchAdapter$ContactViewHolder_ViewBinding<T extends IMSearchAdapter.ContactViewHolder> implements Unbinder {
  protected T target;

  public IMSearchAdapter$ContactViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws naming the quoted field when the id is absent from the layout or the view has the
    // wrong type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; after it target is null and this check throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvName = null;

    this.target = null;
  }
}
