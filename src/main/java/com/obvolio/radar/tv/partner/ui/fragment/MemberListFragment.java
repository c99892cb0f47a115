/*
 * Shows the partner program screen: a collapsing header with the partner's level, points and
 * revenue, a paged member list, and an invitation layout used in place of the list. In onCreate
 * the fragment creates a PartnerProgramPresenter and registers itself as that presenter's view.
 * Once the view exists, it asks the presenter for partner info and members. The MemberListView and
 * BaseView methods are what the presenter is given to switch between the loading, retry,
 * invitation and list states. Header dragging and the invite button's hide-on-scroll are locked at
 * start and released only by showMemberList. Both changes wait for a layout pass when the target
 * view has not been laid out yet.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.base.ScrollToHideFooterBehavior;
import com.obvolio.radar.tv.partner.adapter.MemberAdapter;
import com.obvolio.radar.tv.partner.presenter.PartnerProgramPresenter;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerProfile;
import com.obvolio.radar.tv.partner.util.PartnerFormatter;
import com.obvolio.radar.tv.partner.ui.ToolbarIconListener;
import com.obvolio.radar.tv.partner.ui.ToolbarTextListener;
import com.obvolio.radar.tv.partner.ui.activity.MemberActivity;
import com.obvolio.radar.tv.partner.ui.activity.PartnerPointExchangeActivity;
import com.obvolio.radar.tv.partner.ui.view.BaseView;
import com.obvolio.radar.tv.partner.ui.view.MemberListView;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerInviteActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerLedgerActivity;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;
import com.obvolio.radar.tv.widget.NoNestedScrollBehavior;

import java.util.List;

/**
 * Implements both view interfaces so that one presenter can drive the header, the list and the
 * status overlays through this fragment.
 */
public class MemberListFragment extends ImmersiveFragment implements BaseView, MemberListView {
    @BindView(R.id.rv_members)
    RecyclerView rvMembers;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_partner_program_help)
    ImageView ivHelp;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBar;
    @BindView(R.id.collapsing_layout)
    CollapsingToolbarLayout collapsingLayout;
    @BindView(R.id.tv_partner_name)
    TextView tvPartnerName;
    @BindView(R.id.tv_exchange_revenue)
    TextView tvExchangeRevenue;
    @BindView(R.id.btn_partner_exchange)
    Button btnExchange;
    @BindView(R.id.pb_partner_level)
    ProgressBar pbPartnerLevel;
    @BindView(R.id.tv_progress_percent)
    TextView tvProgressPercent;
    @BindView(R.id.tv_partner_point)
    TextView tvPartnerPoint;
    @BindView(R.id.tv_partner_level)
    TextView tvPartnerLevel;
    @BindView(R.id.tv_partner_current_level)
    TextView tvPartnerCurrentLevel;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.iv_head_background_parent)
    FitSystemFrameLayout flImageHead;
    @BindView(R.id.fl_partner_head)
    FrameLayout flPartnerHead;
    @BindView(R.id.layout_invitation)
    NestedScrollView nsvInvitation;
    @BindView(R.id.ll_invitation)
    LinearLayout llInvitation;
    @BindView(R.id.rl_retry)
    RelativeLayout rlRetry;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    /**
     * Created in onCreate, so it is set before any view exists. It outlives each view hierarchy;
     * onDestroyView only ends its claim event subscription.
     */
    PartnerProgramPresenter presenter;
    private MemberAdapter adapter;
    private Unbinder unbinder;
    private WindowInsetsCompat windowInsets;
    /**
     * Read once per fragment creation. A null or empty value makes the help icon do nothing.
     */
    private String helpUrl;
    /**
     * Last profile passed to showPartnerInfo.
     */
    private PartnerProfile partnerInfo;
    /**
     * Forwards the adapter's claim and member clicks to the presenter. The null check guards
     * against presenter being unset.
     */
    private MemberAdapter.MemberClickListener memberClickListener = new MemberAdapter.MemberClickListener() {
        @Override
        public void onClaimClick(MemberBean memberBean) {
            if (presenter != null) {
                presenter.onClaimClick(memberBean);
            }
        }

        @Override
        public void onMemberClick(MemberBean memberBean) {
            if (presenter != null) {
                presenter.openMember(memberBean);
            }
        }
    };
    AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * Records whether a refusing DragCallback has been requested. It starts false, so the first
     * setAppBarDraggable(true) from onViewCreated is not skipped by the early return.
     */
    boolean dragDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same presenter is registered as both the program view and the base view, so list
        // data and the loading and error toggles all come back to this fragment.
        presenter = new PartnerProgramPresenter();
        presenter.setProgramView(this);
        presenter.setView(this);
        helpUrl = PrefsUtil.getString(getActivity(), "partner_help_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_member_list, container, false);
        // Binding must come before any bound field is used below; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        rvMembers.setLayoutManager(new LinearLayoutManager(getContext()));
        // Member changes are reported only to the adapter, so the RecyclerView's own size is
        // treated as independent of its contents.
        rvMembers.setHasFixedSize(true);
        adapter = new MemberAdapter(getContext());
        adapter.setListener(memberClickListener);
        rvMembers.setAdapter(adapter);
        // Paging is driven by scrolling: each onLoadMore asks the presenter for the next page.
        rvMembers.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreMembers();
            }
        });

        // Both offset listeners get the same collapsing layout. This one gets two colour values
        // and the title view; the next gets two drawable ids and the help icon. Each reacts to the
        // app bar's offset changes.
        appBar.addOnOffsetChangedListener(new ToolbarTextListener(collapsingLayout,
                getResources().getColor(R.color.partner_action_bar_expand_text),
                getResources().getColor(R.color.partner_action_bar_collapse_text),
                tvTitle));

        appBar.addOnOffsetChangedListener(new ToolbarIconListener(collapsingLayout,
                R.drawable.icon_partner_help, R.drawable.ic_partner_bar_help,
                ivHelp));

        // Paired with unsubscribeClaimEvents in onDestroyView, so the subscription lasts as long
        // as this view hierarchy.
        presenter.subscribeClaimEvents();
        // Stores the insets for showInvitation and returns them as received. windowInsets stays null
        // until the first dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(flImageHead, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                windowInsets = insets;
                return insets;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial state: the invite button stays visible and app bar dragging is blocked until
        // showMemberList releases both.
        updateInviteKeepVisibility(true);
        setAppBarDraggable(true);
        // Both loads start together and run again each time the view is recreated, for example
        // when the fragment comes back from the back stack.
        presenter.loadPartnerInfo();
        presenter.loadMembers();
    }

    /**
     * This handler and the next two each start an activity with a plain Intent that carries no
     * extras.
     */
    @OnClick(R.id.btn_partner_exchange)
    void onExchangeViewClick() {
        startActivity(new Intent(getContext(), PartnerPointExchangeActivity.class));
    }

    @OnClick(R.id.iv_ledger_entrance)
    void onLedgerEntranceClick() {
        startActivity(new Intent(getContext(), PartnerLedgerActivity.class));
    }

    @OnClick({R.id.btn_invite, R.id.btn_invite2})
    void onInviteButtonClick() {
        startActivity(new Intent(getContext(), PartnerInviteActivity.class));
    }

    @OnClick(R.id.bt_retry)
    void onRetryButtonClick() {
        // Asks the presenter to repeat its pending request. Hiding rlRetry is left to
        // hideLoadError.
        presenter.retryPending();
    }

    @OnClick(R.id.iv_partner_program_help)
    void onHelpClick() {
        // TextUtils.isEmpty also treats a missing preference (null) as empty, and in that case the
        // tap does nothing.
        if (!TextUtils.isEmpty(helpUrl)) {
            H5Activity.start(getActivity(), 1, getString(R.string.title_help), helpUrl);
        }
    }

    private void showInviteButton() {
        btnInvite.setVisibility(View.VISIBLE);
    }

    /**
     * Sets whether the invite button's ScrollToHideFooterBehavior must keep the button visible.
     * The behaviour is read from the CoordinatorLayout params, so any other params type or
     * behaviour makes the call a no-op. keepVisible is final because the deferred listener reads
     * it after this method has returned.
     */
    private void updateInviteKeepVisibility(final boolean keepVisible) {
        if (ViewCompat.isLaidOut(btnInvite)) {
            ViewGroup.LayoutParams lp = btnInvite.getLayoutParams();
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
                CoordinatorLayout.Behavior b = clp.getBehavior();
                if (b instanceof ScrollToHideFooterBehavior) {
                    ((ScrollToHideFooterBehavior) b).setKeepVisibility(keepVisible);
                }
            }
        } else {
            // The behavior is only reachable once the button has been laid out.
            btnInvite.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener exists only from API 16, and older
                            // devices use the deprecated name. Removing the listener first makes
                            // it run only once.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                btnInvite.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                btnInvite.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            ViewGroup.LayoutParams lp = btnInvite.getLayoutParams();
                            if (lp instanceof CoordinatorLayout.LayoutParams) {
                                CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
                                CoordinatorLayout.Behavior b = clp.getBehavior();
                                if (b instanceof ScrollToHideFooterBehavior) {
                                    ((ScrollToHideFooterBehavior) b).setKeepVisibility(keepVisible);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribe before unbinding. After unbind every bound view field is null, so the view
        // methods below must not be called again until onCreateView runs.
        presenter.unsubscribeClaimEvents();
        unbinder.unbind();
    }

    @Override
    public void showPartnerInfo(PartnerProfile profile) {
        partnerInfo = profile;
        tvPartnerName.setText(profile.getName());
        tvPartnerCurrentLevel.setText(String.valueOf(profile.getPartnerLevel()));
        // Shows the next level number: a partner at level 3 gets 4 formatted into partner_level.
        tvPartnerLevel.setText(getResources().getString(R.string.partner_level, profile.getPartnerLevel() + 1));

        // A max of 1000 gives tenth-of-a-percent steps. A percent of 37.5 gives progress 375,
        // matching the "37.5%" text below; the int cast truncates, so 37.56 gives 375.
        pbPartnerLevel.setMax(1000);
        pbPartnerLevel.setProgress((int) (1000 * profile.getPartnerPercent() / 100f));

        tvProgressPercent.setText(String.format("%.1f%%", profile.getPartnerPercent()));
        // Current experience and level experience are both shown with digit grouping.
        tvPartnerPoint.setText(getString(R.string.partner_head_point, PartnerFormatter.formatNumberGrouped(profile.getPartnerExp()),
                PartnerFormatter.formatNumberGrouped(profile.getPartnerLevelExp())));
        tvExchangeRevenue.setText(getString(R.string.partner_base_money, PartnerFormatter.formatMoney(profile.getPartnerMoney())));
    }

    @Override
    public void setMembers(List<MemberBean> members) {
        // setMembers replaces the whole list and addMembers appends to it. Both rebind every row
        // through notifyDataSetChanged.
        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addMembers(List<MemberBean> members) {
        adapter.addMembers(members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showInvitation() {
        // Switches to the invitation state: it hides the header and the spinner, shows the
        // invitation content and keeps dragging blocked.
        flPartnerHead.setVisibility(View.GONE);
        rlProgress.setVisibility(View.GONE);
        llInvitation.setVisibility(View.VISIBLE);
        setAppBarDraggable(true);
        // With the partner head gone, the collapsing layout takes the status bar inset as its own
        // top padding. The padding is 0 if no insets have been dispatched yet.
        collapsingLayout.setPadding(collapsingLayout.getPaddingLeft(),
                windowInsets == null ? 0 : windowInsets.getSystemWindowInsetTop(),
                collapsingLayout.getPaddingRight(),
                collapsingLayout.getPaddingBottom());
    }

    /**
     * Passing true (few) installs a DragCallback that refuses every drag, and false clears it.
     * dragDisabled changes at once, even when the callback is applied only on the next layout
     * pass. A call that matches the current state returns early. Example: onViewCreated passes
     * true while dragDisabled is false, so dragging gets blocked; showMemberList later passes
     * false and restores it.
     */
    private void setAppBarDraggable(boolean few) {
        if (few == dragDisabled) {
            return;
        }
        if (!few) {
            dragDisabled = false;
            if (ViewCompat.isLaidOut(appBar)) {
                applyDragCallback(null);
            } else {
                // The behaviour is read from the app bar's layout params, so the change waits for
                // the first global layout. The listener then removes itself.
                appBar.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    appBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                applyDragCallback(null);
                            }
                        });
            }
        } else {
            dragDisabled = true;
            if (ViewCompat.isLaidOut(appBar)) {
                applyDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {
                appBar.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    appBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                applyDragCallback(new AppBarLayout.Behavior.DragCallback() {
                                    @Override
                                    public boolean canDrag(AppBarLayout appBarLayout) {
                                        return false;
                                    }
                                });
                            }
                        });
            }
        }
    }

    // A non-null callback blocks dragging and also nested scrolling of the app bar.
    private void applyDragCallback(AppBarLayout.Behavior.DragCallback callback) {
        // The casts assume appBar sits directly in a CoordinatorLayout with an
        // AppBarLayout.Behavior; any other parent or behaviour throws ClassCastException. A null
        // callback restores default dragging and, for NoNestedScrollBehavior, allows nested
        // scrolling again.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        behavior.setDragCallback(callback);
        if (behavior instanceof NoNestedScrollBehavior) {
            ((NoNestedScrollBehavior) behavior).forbidNestedScroll(callback != null);
        }
    }

    @Override
    public void showMemberList() {
        // Switches to the list state. The header is reset before the scroll locks are released.
        rlProgress.setVisibility(View.GONE);
        // Alpha is reset to fully opaque along with the visibility.
        flPartnerHead.setAlpha(1f);
        flPartnerHead.setVisibility(View.VISIBLE);
        nsvInvitation.setVisibility(View.GONE);
        if (offsetChangedListener != null) {
            appBar.removeOnOffsetChangedListener(offsetChangedListener);
        }
        // Expands without animation, so the header is open the moment the list appears.
        appBar.setExpanded(true, false);
        rvMembers.setVisibility(View.VISIBLE);
        // The invite button is shown, then allowed to hide on scroll; app bar dragging is released
        // last.
        showInviteButton();
        updateInviteKeepVisibility(false);
        setAppBarDraggable(false);
    }

    @Override
    public void openMember(MemberBean memberBean) {
        startActivity(MemberActivity.createMemberIntent(getContext(), memberBean));
    }

    @Override
    public void updateMember(MemberBean memberBean) {
        // A null member is ignored; otherwise the adapter updates that member's points in place.
        if (memberBean != null) {
            adapter.updateMemberPoints(memberBean);
        }
    }

    @Override
    public void showLoading() {
        rlProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        rlProgress.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        // The retry overlay stays until hideLoadError is called; bt_retry calls
        // onRetryButtonClick.
        rlRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadError() {
        rlRetry.setVisibility(View.GONE);
    }

    @Override
    public Context getHostContext() {
        // Fragment.getContext returns null while the fragment is not attached.
        return getContext();
    }
}
