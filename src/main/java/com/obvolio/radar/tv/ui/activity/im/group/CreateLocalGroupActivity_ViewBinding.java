/*
 * Connects CreateLocalGroupActivity's annotated fields to views under a given root, including the
 * category grid and the observable scroll view. It also sends next-button taps to onViewClicked
 * through a debouncing listener. unbind nulls every bound field, removes the click listener and
 * clears the target, so the binding can be undone only once.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.widget.ObservableScrollView;

public class CreateLocalGroupActivity_ViewBinding<T extends CreateLocalGroupActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after target.tvNext has been set to null.
   */
  private View tvNextView;

  public CreateLocalGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is of another type, so all five views
    // must exist in the layout.
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // Repeated taps in quick succession are dropped before onViewClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ObservableScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etGroupName = null;
    target.etDesc = null;
    target.tvNext = null;
    target.recyclerView = null;
    target.scrollView = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;

    this.target = null;
  }
}
