/*
 * Connects TrackRecordFragment to its inflated layout. The constructor finds each bound view by
 * id, casts it to the field's type, and assigns it into the fragment's package-visible fields. It
 * also routes clicks on the retry button to onButtonRetryClick. unbind reverses this by clearing
 * every field and removing the click listener, and it may run only once per binding.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class TrackRecordFragment_ViewBinding<T extends TrackRecordFragment> implements Unbinder {
  protected T target;

  private View retryView;

  /**
   * A required view that is missing from the layout makes the lookup throw. The quoted field names
   * are used only in that error message.
   */
  public TrackRecordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBar'", AppBarLayout.class);
    target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    target.dataContainer = Utils.findRequiredView(source, R.id.data_container, "field 'dataContainer'");
    target.rvList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvList'", RecyclerView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.rlRetry = Utils.findRequiredViewAsType(source, R.id.rl_retry, "field 'rlRetry'", RelativeLayout.class);
    // The retry view is looked up once and serves two purposes: it fills btnRetry and it carries
    // the click listener. It is kept in retryView so that unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btnRetry' and method 'onButtonRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.bt_retry, "field 'btnRetry'", Button.class);
    retryView = view;
    // The debouncing listener drops rapid repeat taps, so they do not each start another load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonRetryClick();
      }
    });
    target.ivHeadBackground = Utils.findRequiredViewAsType(source, R.id.iv_head_background, "field 'ivHeadBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, a second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.tvTitle = null;
    target.appBar = null;
    target.collapsingLayout = null;
    target.emptyView = null;
    target.dataContainer = null;
    target.rvList = null;
    target.rlProgress = null;
    target.rlRetry = null;
    target.btnRetry = null;
    target.ivHeadBackground = null;

    // Removing the listener releases the anonymous class, which holds the fragment.
    retryView.setOnClickListener(null);
    retryView = null;

    this.target = null;
  }
}
