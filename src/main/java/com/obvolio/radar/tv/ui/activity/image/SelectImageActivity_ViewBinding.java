/*
 * ButterKnife-style view binding for SelectImageActivity. The constructor looks up the folder
 * label, the bottom bar and both RecyclerViews in the source view and assigns them to the target's
 * fields. It also attaches a debounced click listener on the bottom bar that calls
 * target.onClick(). unbind reverses this: it nulls the fields, removes the listener and drops the
 * target reference.
 */
package com.obvolio.radar.tv.ui.activity.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class SelectImageActivity_ViewBinding<T extends SelectImageActivity> implements Unbinder {
  protected T target;

  private View bottomClickView;

  public SelectImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvFolder = Utils.findRequiredViewAsType(source, R.id.tv_folder, "field 'tvFolder'", TextView.class);
    // The raw view is kept in bottomClickView so unbind can detach the listener after the target's
    // field has been nulled.
    View bottomView = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onClick'");
    target.rlBottom = Utils.castView(bottomView, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    bottomClickView = bottomView;
    bottomView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    target.recyclerViewFolder = Utils.findRequiredViewAsType(source, R.id.recycler_view_folder, "field 'recyclerViewFolder'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because the target reference is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvFolder = null;
    target.rlBottom = null;
    target.recyclerViewFolder = null;
    target.mRecyclerView = null;

    bottomClickView.setOnClickListener(null);
    bottomClickView = null;

    this.target = null;
  }
}
