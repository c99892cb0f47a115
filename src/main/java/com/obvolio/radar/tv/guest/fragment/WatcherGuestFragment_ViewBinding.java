/*
 * Connects WatcherGuestFragment's annotated fields to the views in an inflated layout and sends
 * clicks on the OK button to its onClick. The constructor looks up each view by id and fails if
 * one is missing or has the wrong type. unbind clears the fields and the listener and can be
 * called only once.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.SoundWaveView;

public class WatcherGuestFragment_ViewBinding<T extends WatcherGuestFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View clickedView;

  public WatcherGuestFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStartName = Utils.findRequiredViewAsType(source, R.id.tv_start_name, "field 'tvStartName'", TextView.class);
    target.tvEndName = Utils.findRequiredViewAsType(source, R.id.tv_end_name, "field 'tvEndName'", TextView.class);
    // One lookup serves both the field and the click handler, so the error message names both.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", TextView.class);
    clickedView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not send two join or
    // leave requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlConnect = Utils.findRequiredViewAsType(source, R.id.rl_connect, "field 'rlConnect'", RelativeLayout.class);
    target.tvStreamerName = Utils.findRequiredViewAsType(source, R.id.tv_streamer_name, "field 'tvStreamerName'", TextView.class);
    target.llStreamerInfo = Utils.findRequiredViewAsType(source, R.id.ll_streamer_info, "field 'llStreamerInfo'", RelativeLayout.class);
    target.ivAvatar2 = Utils.findRequiredViewAsType(source, R.id.iv_avatar2, "field 'ivAvatar2'", ImageView.class);
    target.ivAvatar3 = Utils.findRequiredViewAsType(source, R.id.iv_avatar3, "field 'ivAvatar3'", ImageView.class);
    target.ivAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'ivAvatar1'", ImageView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", SoundWaveView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvStartName = null;
    target.tvEndName = null;
    target.btnOk = null;
    target.rlConnect = null;
    target.tvStreamerName = null;
    target.llStreamerInfo = null;
    target.ivAvatar2 = null;
    target.ivAvatar3 = null;
    target.ivAvatar1 = null;
    target.waveView = null;

    // Removing the listener stops later clicks from reaching a fragment that has been unbound.
    clickedView.setOnClickListener(null);
    clickedView = null;

    this.target = null;
  }
}
