/*
 * Butter Knife binding for HashGroupChatFragment. It lets the BaseChatFragment binding bind its
 * views first, then binds the recycler view and the empty-state text. unbind clears both after the
 * parent's unbind.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class HashGroupChatFragment_ViewBinding<T extends HashGroupChatFragment> extends BaseChatFragment_ViewBinding<T> {
  public HashGroupChatFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvFlowEmpty = Utils.findRequiredViewAsType(source, R.id.tv_flow_empty, "field 'tvFlowEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before super.unbind() so the two field resets below can still
    // reach it.
    T target = this.target;
    super.unbind();

    target.recyclerView = null;
    target.tvFlowEmpty = null;
  }
}
