/*
 * Fills a group row holder's four view fields from its layout by id and clears them on unbind.
 * ButterKnife.bind in GroupViewHolder finds this class through the holder's binary name plus
 * _ViewBinding.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class HashTagFlowAdapter$GroupViewHolder_ViewBinding<T extends HashTagFlowAdapter.GroupViewHolder> implements Unbinder {
  protected T target;

  public HashTagFlowAdapter$GroupViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The image and content ids differ from the flow row, while tv_title and ll_content are shared
    // ids. Any missing or mistyped view throws here.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_group_image, "field 'ivImage'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_group_content, "field 'tvContent'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.ivImage = null;
    target.tvContent = null;
    target.tvTitle = null;
    target.llContent = null;

    this.target = null;
  }
}
