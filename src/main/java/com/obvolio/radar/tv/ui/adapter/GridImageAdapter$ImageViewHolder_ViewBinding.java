/*
 * Looks up the three views of a GridImageAdapter.ImageViewHolder by resource id and writes them
 * into the holder's fields, then clears them again on unbind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.RatioImageView;

public class GridImageAdapter$ImageViewHolder_ViewBinding<T extends GridImageAdapter.ImageViewHolder> implements Unbinder {
  protected T target;

  public GridImageAdapter$ImageViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws with the quoted field name when the id is missing from the item layout or the view
    // has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", RatioImageView.class);
    target.selectCheckBox = Utils.findRequiredViewAsType(source, R.id.select_check_box, "field 'selectCheckBox'", ImageView.class);
    target.viewShaw = Utils.findRequiredView(source, R.id.view_shaw, "field 'viewShaw'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.selectCheckBox = null;
    target.viewShaw = null;

    this.target = null;
  }
}
