/*
 * Connects MemberListFragment's annotated fields and click handlers to the views of an inflated
 * layout, and undoes that on unbind. The constructor looks up each view by id, checks and casts it
 * to the field's type, and attaches a debouncing click listener for each handler. Views that only
 * carry a handler are still kept in fields, so that unbind can detach their listeners. unbind
 * nulls the fragment's view fields, removes all six listeners and forgets the target; a second
 * call throws IllegalStateException.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;

/**
 * The type parameter lets the same binding serve subclasses of the fragment.
 */
public class MemberListFragment_ViewBinding<T extends MemberListFragment> implements Unbinder {
    protected T target;
  private View helpView;
  private View exchangeView;
  private View inviteView;
  private View ledgerView;
  private View invite2View;
  private View retryView;
  /**
   * findRequiredView throws if the id is not found in source, and castView throws if the view has
   * another type. The quoted text names the field or method in that error.
   */
  public MemberListFragment_ViewBinding(final T target, View source) {
    this.target = target;
    // Reused for each view that needs both a field and a click handler.
    View view;
        target.rvMembers = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_members, "field 'rvMembers'", RecyclerView.class);
    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_partner_program_help, "field 'ivHelp' and method 'onHelpClick'");
    target.ivHelp = butterknife.internal.Utils.castView(view, R.id.iv_partner_program_help, "field 'ivHelp'", ImageView.class);
    helpView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a fast
    // double tap calls onHelpClick only once.
    helpView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    target.appBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBar'", AppBarLayout.class);
    target.collapsingLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.tvPartnerName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_partner_name, "field 'tvPartnerName'", TextView.class);
    target.tvExchangeRevenue = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_exchange_revenue, "field 'tvExchangeRevenue'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_partner_exchange, "field 'btnExchange' and method 'onExchangeViewClick'");
    target.btnExchange = butterknife.internal.Utils.castView(view, R.id.btn_partner_exchange, "field 'btnExchange'", Button.class);
    exchangeView = view;
    exchangeView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExchangeViewClick();
      }
    });
    target.pbPartnerLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_partner_level, "field 'pbPartnerLevel'", ProgressBar.class);
    target.tvProgressPercent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
    target.tvPartnerPoint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_partner_point, "field 'tvPartnerPoint'", TextView.class);
    target.tvPartnerLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_partner_level, "field 'tvPartnerLevel'", TextView.class);
    target.tvPartnerCurrentLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_partner_current_level, "field 'tvPartnerCurrentLevel'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite' and method 'onInviteButtonClick'");
    target.btnInvite = butterknife.internal.Utils.castView(view, R.id.btn_invite, "field 'btnInvite'", Button.class);
    inviteView = view;
    inviteView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteButtonClick();
      }
    });
    target.flImageHead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_head_background_parent, "field 'flImageHead'", FitSystemFrameLayout.class);
    target.flPartnerHead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fl_partner_head, "field 'flPartnerHead'", FrameLayout.class);
    target.nsvInvitation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_invitation, "field 'nsvInvitation'", NestedScrollView.class);
    target.llInvitation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_invitation, "field 'llInvitation'", LinearLayout.class);
    target.rlRetry = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_retry, "field 'rlRetry'", RelativeLayout.class);
    target.rlProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    // The ledger, second invite and retry views have no fragment field. They are held here so
    // unbind can remove their listeners.
    ledgerView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_ledger_entrance, "method 'onLedgerEntranceClick'");
    ledgerView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLedgerEntranceClick();
      }
    });
    // btn_invite2 shares onInviteButtonClick with btn_invite, so both open the invite screen.
    invite2View = butterknife.internal.Utils.findRequiredView(source, R.id.btn_invite2, "method 'onInviteButtonClick'");
    invite2View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteButtonClick();
      }
    });
    retryView = butterknife.internal.Utils.findRequiredView(source, R.id.bt_retry, "method 'onRetryButtonClick'");
    retryView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run. The fragment calls unbind once per view, in
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the fragment's references to the destroyed view tree.
        target.rvMembers = null;
    target.mToolbar = null;
    target.tvTitle = null;
    target.ivHelp = null;
    target.appBar = null;
    target.collapsingLayout = null;
    target.tvPartnerName = null;
    target.tvExchangeRevenue = null;
    target.btnExchange = null;
    target.pbPartnerLevel = null;
    target.tvProgressPercent = null;
    target.tvPartnerPoint = null;
    target.tvPartnerLevel = null;
    target.tvPartnerCurrentLevel = null;
    target.btnInvite = null;
    target.flImageHead = null;
    target.flPartnerHead = null;
    target.nsvInvitation = null;
    target.llInvitation = null;
    target.rlRetry = null;
    target.rlProgress = null;

    // The listeners capture target, so removing them stops the views from keeping the fragment
    // reachable.
    helpView.setOnClickListener(null);
    helpView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    ledgerView.setOnClickListener(null);
    ledgerView = null;
    invite2View.setOnClickListener(null);
    invite2View = null;
    retryView.setOnClickListener(null);
    retryView = null;

    // Clearing target last makes any second unbind fail the check above.
    this.target = null;
  }
}
