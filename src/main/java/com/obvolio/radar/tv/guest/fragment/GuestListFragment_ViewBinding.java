/*
 * Connects GuestListFragment to its inflated layout in the way ButterKnife bindings work. The
 * constructor assigns the six annotated view fields and routes clicks on the begin, second invite
 * and OK views to onClick. unbind clears the fields and listeners again and works only once.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class GuestListFragment_ViewBinding<T extends GuestListFragment> implements Unbinder {
  protected T target;

  private View tvBeginView;

  private View tvInvite2View;

  private View tvOkView;

  /**
   * Each required lookup throws if its id is missing from the layout; tv_begin is both bound to a
   * field and given a click listener.
   */
  public GuestListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.tvInvite1 = Utils.findRequiredViewAsType(source, R.id.tv_invite1, "field 'tvInvite1'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvGuestCount = Utils.findRequiredViewAsType(source, R.id.tv_guest_count, "field 'tvGuestCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_begin, "field 'tvBegin' and method 'onClick'");
    target.tvBegin = Utils.castView(view, R.id.tv_begin, "field 'tvBegin'", TextView.class);
    tvBeginView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite2, "method 'onClick'");
    tvInvite2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.llEmpty = null;
    target.tvInvite1 = null;
    target.llContent = null;
    target.tvGuestCount = null;
    target.tvBegin = null;

    tvBeginView.setOnClickListener(null);
    tvBeginView = null;
    tvInvite2View.setOnClickListener(null);
    tvInvite2View = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;

    this.target = null;
  }
}
