/*
 * Shows the signed-in user's profile summary on a panel that slides in from the left: name,
 * nickname, avatar, verified badge, like, follower and favorite counts, coin balances and partner
 * rows. Each tap on an entry opens another screen. On every start, refreshUserInfo asks
 * UserInfoController for the profile. The reply comes back through userInfoHandler, which stores
 * it, renders it through renderUserInfo, publishes it to App.currentUser and preferences, and
 * posts an event. When there is no network, a cached copy is rendered from preferences instead.
 * The mission row follows a server switch, and the partner-code row follows a per-user preference
 * flag. The pearl entry goes through CashOutPresenter, which answers through the CashOutView
 * methods; its page, like the mission page, triggers a profile refresh when it returns.
 */
package com.obvolio.radar.tv.ui.fragment.me;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.EnvSwitch;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.bean.SwitchStateResponse;
import com.obvolio.radar.tv.constants.ChooseSdkKeys;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.ui.activity.MemberListActivity;
import com.obvolio.radar.tv.present.verify.CashOutPresenter;
import com.obvolio.radar.tv.present.verify.view.CashOutView;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.service.rating.RatingPrompt;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.service.userinfo.parser.UserInfoParser;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.ExpActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerCodeActivity;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscription;

/**
 * Acts as its own click listener for every tappable entry, as the CashOutView that the presenter
 * reports to, and as a preference listener so the partner-code row can hide while the panel is on
 * screen.
 */
public class MeHomeFragment extends TokenErrorFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, CashOutView {

    private ProgressBar progressBar;
    private CircleImageView avatarView;
    private TextView useNameView;
    private TextView nickNameView;
    private View nameRootView;
    private View headClickView;
    private ImageView authorizedIcon;
    private TextView likesView;
    private TextView followersView;
    private TextView favoritesView;
    private TextView starCoinView;
    private TextView pearlView;
    private TextView tipsView;
    private LinearLayout contributionLayout;

    private ImageView editProfileButton;
    private TextView topContributorsView;

    /**
     * The last profile rendered, set by renderUserInfo. It stays null until a load succeeds. The
     * profile, nickname and edit clicks pass it to ViewProfileActivity as it is, while the
     * security, flow and level entries depend on it being present.
     */
    private UserInfoBean userInfo;
    private View levelView;
    private View securityCenterView;

    /**
     * Read once in onCreate. It keys the red-dot flag, the partner-code flag and the cached JSON
     * entry, so a later change of the stored uid is not seen by this instance.
     */
    private String userId;
    /**
     * Coin count from the last render, sent as the total_coin extra to the recharge screen. It
     * stays 0 if nothing has been rendered yet.
     */
    private int starCoin;

    private String addNameLabel;
    /**
     * Tracks the slide state, since slideOut leaves the view visible until its animation ends.
     */
    private boolean shown = false;
    /**
     * Gates renderUserInfo and intentFor. When it is false, nothing is rendered and the
     * intent-based entries open LoginActivity instead.
     */
    private boolean loggedIn = true; //是否登录状态


    public boolean getShown() {
        return shown;
    }

    public void setShown(boolean isShown) {
        this.shown = isShown;
    }

    /**
     * Marks the panel shown, makes it visible, then animates translationX from minus its width to
     * zero over 300 ms. For example, with a width of 600 the panel moves from -600 to 0, entering
     * from the left edge.
     */
    public void slideIn(View blankView) {
        shown = true;
        getView().setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(getView(), "translationX", -getView().getWidth(), 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Clears the shown flag at once but hides the view only in onAnimationEnd, so the panel stays
     * drawn while it slides from 0 to minus its width.
     */
    public void slideOut(View blankView) {
        shown = false;
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(getView(), "translationX", 0, -getView().getWidth());
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getView().setVisibility(View.GONE);
            }
        });
    }

    private UserInfoController userInfoController;
    private CashOutPresenter controller;

    /**
     * Field initializers run before the fragment is attached, so the handler is given its real
     * context later, in onAttach.
     */
    @SuppressLint("HandlerLeak")
    private BaseHandler userInfoHandler = new BaseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends the loading state, whether it carries a result, a timeout or a
            // tip dismissal.
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                // Message code 342 carries the UserInfoData produced by fetchUserInfoPaged;
                // results of any other type are ignored.
                case 342:
                    Object obj = msg.obj;
                    if (msg.obj instanceof UserInfoData && msg.obj != null) {
                        UserInfoData result = (UserInfoData) obj;
                        // Only a successful, non-null result replaces userInfo and is
                        // rendered and published.
                        UserInfoBean fetched = result.getUserInfo();
                        if (result.isState() && fetched != null) {
                            userInfo = fetched;
                            renderUserInfo(userInfo);
                            // Publishing to App.currentUser lets onResume re-render without
                            // waiting, and lets refreshUserInfo fall back to this uid when no uid
                            // is stored.
                            App.currentUser = userInfo;
                            LogUtil.d("debug_log", "TabMeFragment -->用户头像 = " + App.currentUser.getUserimg());
                            // The privacy setting and avatar URL are kept in preferences, and the
                            // event tells other listeners that the main avatar may need updating.
                            PrefsUtil.put(App.getAppContext(), "privacy_distance", userInfo.getLbsPrivacy());
                            PrefsUtil.put(App.getAppContext(), "user_image_url", userInfo.getUserimg());
                            EventBus.getInstance().post("event_change_main_user_image", true);
                        }
                    }
                    break;
                // Code 114 only shows the network-timeout toast; the previous profile stays on
                // screen.
                case 114:
                    ToastUtil.show(getActivity(), getString(R.string.network_time_out));
                    break;
                // Code 100000 clears and hides the tips line through hideTips.
                case 100000:
                    hideTips();
                    break;
            }

        }
    };

    /**
     * The "params" preference file that this fragment listens to. It is registered in onCreate and
     * unregistered in onDestroy; only the partner-code-used key for userId is acted on.
     */
    private SharedPreferences prefs;

    private ImageView redDotView;
    private LinearLayout missionLayout;
    private ObvoLioApi obvoLioApi;
    /**
     * Kept so that a new switch request cancels the one still running, and so that onDestroyView
     * can cancel it with the views.
     */
    private Subscription switchSubscription;
    private View partnerProgramView;
    private View partnerCodeView;
    private View partnerProgramLine;
    private View partnerCodeLine;
    /**
     * The context saved in onAttach. openFlowPage uses it to build its intent.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both controllers must exist before onStart, which calls refreshUserInfo straight away.
        // The loader gets the application context and the handler above as its reply channel.
        this.userInfoController = new UserInfoController(getActivity().getApplicationContext(), userInfoHandler);
        this.controller = new CashOutPresenter(this);
        LogUtil.i("debug_log", "TabMeFragment-->onCreate()  new  UserInfoController=" + userInfoController);
        userId = PrefsUtil.getString(App.getAppContext(), "uid");
        prefs = App.getAppContext().getSharedPreferences("params", Context.MODE_PRIVATE);
        // Pairs with the unregister call in onDestroy, so the listener lives for the whole
        // fragment, not just its views.
        prefs.registerOnSharedPreferenceChangeListener(this);
        addNameLabel = getActivity().getString(R.string.me_button_addname);
        obvoLioApi = ObvoLioApi.ApiFactory.getInstance();    }

    /**
     * Renders the profile cached under "user_info_json_" plus userId, but only when its uid
     * matches the uid stored now, so a cache left by another account is never shown. A mismatch or
     * a missing cache yields null, which handleUserInfo skips. Unlike the handler path, it does
     * not publish to App.currentUser.
     */
    private void loadCachedUserInfo() {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<UserInfoBean>() {
            @Override
            public UserInfoBean getValue() throws Exception {
                UserInfoBean userInfoBean = UserInfoParser.parseUserInfo(PrefsUtil.getString(App.getAppContext(), "user_info_json_" + userId));
                String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                if (userInfoBean != null && uid.equals(userInfoBean.getUid())) {
                    return userInfoBean;
                }
                return null;
            }
        }).compose(SchedulerTransformer.<UserInfoBean>create()).subscribe(new AbstractSubscriber<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean userInfoBean) {
                handleUserInfo(userInfoBean);
            }

            private void handleUserInfo(UserInfoBean userInfoBean) {
                if (userInfoBean != null) {
                    renderUserInfo(userInfoBean);
                }
            }

            // A parse or read failure goes to AbstractSubscriber's handling, and the panel keeps
            // whatever it already showed.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("debug_log", "TabMeFragment-->onAttach context=" + context);
        this.context = context;
        userInfoHandler.setContext(context);
    }

    /**
     * Looks up every view field and wires click listeners on the rows that have no field.
     * bindClickListeners depends on the fields assigned here, including settingsView and
     * missionLayout.
     */
    private void bindViews(View view) {
        editProfileButton = (ImageView) view.findViewById(R.id.me_home_edit_profile);
        topContributorsView = (TextView) view.findViewById(R.id.me_home_top_contributors);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_tab_me);

        nameRootView = view.findViewById(R.id.me_name_root);
        headClickView = view.findViewById(R.id.me_head_click);

        useNameView = (TextView) view.findViewById(R.id.me_use_name);
        nickNameView = (TextView) view.findViewById(R.id.me_nick_name);
        authorizedIcon = (ImageView) view.findViewById(R.id.me_home_authorized_iv);
        avatarView = (CircleImageView) view.findViewById(R.id.circle_iv_head_portrait);

        contributionLayout = (LinearLayout) view.findViewById(R.id.layout_contribution);

        likesView = (TextView) view.findViewById(R.id.me_header_likes);
        followersView = (TextView) view.findViewById(R.id.me_header_followers);
        favoritesView = (TextView) view.findViewById(R.id.me_header_favorites);
        starCoinView = (TextView) view.findViewById(R.id.me_header_star_coin);
        pearlView = (TextView) view.findViewById(R.id.me_header_pearl);
        tipsView = (TextView) view.findViewById(R.id.tab_me_tips);

        levelView = view.findViewById(R.id.me_level);
        securityCenterView = view.findViewById(R.id.me_security_center);

        settingsView = view.findViewById(R.id.me_settings);
        missionLayout = (LinearLayout) view.findViewById(R.id.me_mission);
        redDotView = (ImageView) view.findViewById(R.id.me_home_red_dot);
        // The red dot stays visible until the edit-profile button has been tapped once for this
        // uid; that tap sets the flag read here.
        if (PrefsUtil.getBoolean(App.getAppContext(), "me_home_red_dot_" + userId)) {
            redDotView.setVisibility(View.GONE);
        } else {
            redDotView.setVisibility(View.VISIBLE);
        }
        partnerProgramView = view.findViewById(R.id.me_partner_program);
        partnerCodeView = view.findViewById(R.id.me_partner_code);
        partnerProgramLine = view.findViewById(R.id.partner_program_line);
        partnerCodeLine = view.findViewById(R.id.partner_code_line);

        view.findViewById(R.id.me_likes).setOnClickListener(this);
        view.findViewById(R.id.me_follower).setOnClickListener(this);
        view.findViewById(R.id.me_favorites).setOnClickListener(this);
        view.findViewById(R.id.me_star_coin).setOnClickListener(this);
        view.findViewById(R.id.me_pearl).setOnClickListener(this);
        view.findViewById(R.id.me_flow_item).setOnClickListener(this);
        partnerProgramView.setOnClickListener(this);
        partnerCodeView.setOnClickListener(this);
        view.findViewById(R.id.blank_view).setOnClickListener(this);
        view.findViewById(R.id.me_top_rankings).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_me_home, container, false);
        // The order matters: bindClickListeners dereferences fields that bindViews assigns, so
        // calling it first would fail on null views.
        bindViews(view);
        bindClickListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cache is read only when offline; when online, the fetch started in onStart fills the
        // panel.
        if (!NetworkState.isNetworkAvailable(App.getAppContext())) {
            loadCachedUserInfo();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.d("debug_log", "TabMeFragment--> onStart()-->UserInfoControl  loadData()");
        // Runs on every start, so returning to the screen reloads the profile and the mission
        // switch.
        refreshUserInfo();
        loadSwitchState();
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("debug_log", "TabMeFragment--> onResume()");

        // Shows the last published profile at once, before the fetch started in onStart replies.
        if (App.currentUser != null) {
            renderUserInfo(App.currentUser);
        }

        // Hides the partner-code row if the code was marked used while the fragment was paused.
        if (PrefsUtil.getBoolean(App.getAppContext(), ChooseSdkKeys.partnerCodeUsePrefix + userId)) {
            setPartnerCodeVisibility(View.GONE);
        }
        // back on the home screen after a stream that asked for it (RatingPrompt clears the flag)
        if (PrefsUtil.getBoolean(App.getAppContext(), "trigger_pop_rating_dialog")) {
            new RatingPrompt(getActivity()).showIfNeeded();
        }
    }

    /**
     * Prefers the uid stored in preferences and falls back to App.currentUser. When neither is
     * available, no request is made and the panel keeps its current content.
     */
    private void refreshUserInfo() {
        String uid = PrefsUtil.getString(getActivity(), "uid");
        if (!TextUtils.isEmpty(uid))/** 如果此账户已登录,则请求用户信息 */ {
            userInfoController.fetchUserInfoPaged(uid, 1, 1);
        } else if (App.currentUser != null) {
            String uid_home = App.currentUser.getUid();
            userInfoController.fetchUserInfoPaged(uid_home, 1, 1);
        }
    }

    /**
     * Cancels any earlier request first. The mission row becomes visible only when the response
     * succeeds and its "mission" entry has the value exactly "1". For example, "0" or a missing
     * entry hides the row, while a failed response leaves its visibility unchanged.
     */
    private void loadSwitchState() {
        if (switchSubscription != null) {
            switchSubscription.unsubscribe();
        }
        switchSubscription = obvoLioApi.getSwitch("getSwitch", "").
                compose(SchedulerTransformer.<SwitchStateResponse>create())
                .subscribe(new AbstractSubscriber<SwitchStateResponse>() {
                    @Override
                    public void onNext(SwitchStateResponse response) {
                        handleSwitchState(response);
                    }

                    private void handleSwitchState(SwitchStateResponse response) {
                        if (response.isSuccessful()) {
                            SwitchStateResponse.SwitchState state = response.getData().get("mission");
                            String line = ("getSwitch onNext: " + (state != null ? state.getValue() : ""));
                            LogUtil.d("TabMeFragment", line);

                            if (state != null && "1".equals(state.getValue())) {
                                missionLayout.setVisibility(View.VISIBLE);
                            } else {
                                missionLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 把数据属性赋值到控件上
     */
    private void renderUserInfo(UserInfoBean userInfoBean) {
        // Does nothing when loggedIn is false or the bean is null. Otherwise it records the bean
        // as userInfo, so later clicks act on what is displayed. An empty nickname gets the
        // placeholder background, and the badge shows only when is_real equals 1.
        if (this.loggedIn && userInfoBean != null) {
            userInfo = userInfoBean;
            useNameView.setText(userInfoBean.getName());
            UserInfoUtil.setNickName(userInfoBean.getNickname(), nickNameView, addNameLabel);

            if (TextUtils.isEmpty(userInfoBean.getNickname())) {
                nickNameView.setBackgroundResource(R.drawable.bg_me_home_nick_name);
            } else {
                nickNameView.setBackground(null);
            }

            authorizedIcon.setVisibility(userInfoBean.getIs_real() == 1 ? View.VISIBLE : View.GONE);
            // Follower-style counts go through CountFormatter, while coin and pearl balances go
            // through CoinFormatter.
            likesView.setText(CountFormatter.formatNumber(userInfoBean.getLike()));
            followersView.setText(CountFormatter.formatNumber(userInfoBean.getFollower()));
            favoritesView.setText(CountFormatter.formatNumber(userInfoBean.getFavorites()));
            starCoin = userInfoBean.getCoin();
            starCoinView.setText(CoinFormatter.format(userInfoBean.getCoin()));
            pearlView.setText(CoinFormatter.format(userInfoBean.getCurrentBuck()));

            String userimg = userInfoBean.getUserimg();
            // The avatar load and the partner section need an activity. When the fragment is
            // detached, both are skipped but the text fields are still updated.
            if (this != null && getActivity() != null) {
                Glide.with(getActivity())
                        .load(userimg)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.icon_user_round_default)//defaultResId
                        .into(avatarView);
                updatePartnerSection(userInfoBean);
            }
        }
    }

    /**
     * Registers the entries that bindViews kept as fields; the others were wired inside bindViews.
     */
    private void bindClickListeners() {
        editProfileButton.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        levelView.setOnClickListener(this);
        securityCenterView.setOnClickListener(this);
        settingsView.setOnClickListener(this);

        contributionLayout.setOnClickListener(this);

        useNameView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        nameRootView.setOnClickListener(this);
        headClickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_follower:
                Intent intentFollower = intentFor(FollowersActivity.class);
                startActivity(intentFollower);
                restoreMainTabs();
                break;
            case R.id.me_favorites:
                Intent intentFavorites = intentFor(FavoritesActivity.class);
                startActivity(intentFavorites);
                restoreMainTabs();
                break;
            case R.id.me_home_edit_profile:
                // Opens the profile in mode 2 and records the red dot as seen for this uid, so
                // bindViews keeps it hidden from then on.
                ViewProfileActivity.startWithUserInfo(getContext(), 2, userInfo);
                PrefsUtil.put(App.getAppContext(), "me_home_red_dot_" + userId, true);
                redDotView.setVisibility(View.GONE);
                break;
            case R.id.me_name_root:
            case R.id.me_use_name:
            case R.id.me_head_click:
                ViewProfileActivity.startWithUserInfo(getContext(), 1, userInfo);
                restoreMainTabs();
                break;
            // Mode 2 is chosen only when a profile is loaded and has no nickname yet; a null
            // userInfo or an existing nickname opens mode 1.
            case R.id.me_nick_name:
                if (userInfo != null && TextUtils.isEmpty(userInfo.getNickname())) {
                    ViewProfileActivity.startWithUserInfo(getContext(), 2, userInfo);
                } else {
                    ViewProfileActivity.startWithUserInfo(getContext(), 1, userInfo);
                }
                restoreMainTabs();
                break;
            case R.id.me_star_coin:
                Intent intent = intentFor(RechargeStarCoinActivity.class);
                intent.putExtra("total_coin", starCoin);
                startActivity(intent);
                restoreMainTabs();
                break;
            case R.id.me_pearl:
                openPearlPage();
                break;
            case R.id.layout_contribution:
                openRecords();
                break;
            case R.id.me_flow_item:
                openFlowPage();
                restoreMainTabs();
                break;
            case R.id.me_mission:
                String token = PrefsUtil.getString(getContext(), "token");
                // String.replace swaps every occurrence of "user" in the base URL for "www", not
                // only the first. The token is then appended as a query parameter.
                String url = NetRequestManager.baseUrl.replace("user", "www");
                StringBuilder sb = new StringBuilder(url).append("activity/?actId=userTask&token=").append(token);
                String mission = sb.toString();
                // the token is kept out of the log
                LogUtil.d("TabMeFragment", "onClick: " + url);
                // Request code 1092 is matched in onActivityResult, which reloads the profile when
                // the checklist page closes.
                H5Activity.startForResult(this, 1092, 1, "Weekly Checklist", mission);
                restoreMainTabs();
                break;
            case R.id.me_level:
                Intent expIntent = intentFor(ExpActivity.class);
                // Passes the whole current profile, which is null if nothing has loaded yet.
                expIntent.putExtra("user_info", userInfo);
                startActivity(expIntent);
                restoreMainTabs();
                break;
            case R.id.me_top_rankings:
                Intent intentRanking = intentFor(RankActivity.class);
                startActivity(intentRanking);
                restoreMainTabs();
                break;
            case R.id.me_security_center:
                // Ignored until a profile is loaded, because the screen needs its uid.
                if (userInfo != null) {
                    Intent securityCenter = AccountSettingActivity.newIntent(getActivity(), userInfo.getUid());
                    startActivity(securityCenter);
                    restoreMainTabs();
                }
                break;
            case R.id.me_partner_program:
                Intent partnerProgram = new Intent(getContext(), MemberListActivity.class);
                startActivity(partnerProgram);
                restoreMainTabs();
                break;
            case R.id.me_partner_code:
                PartnerCodeActivity.start(getActivity());
                restoreMainTabs();
                break;
            case R.id.me_settings:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                // EnvSwitch.initEnv is called before SettingActivity starts.
                EnvSwitch.initEnv(getActivity());
                startActivity(settingIntent);
                restoreMainTabs();
                break;
            case R.id.blank_view:
                // Tapping the area outside the panel slides it away.
                slideOut(null);
                break;
        }
    }

    /**
     * Acts only when the host is MainActivity, calling its static registerOnlineObserver with
     * true.
     */
    private void restoreMainTabs() {
        if (getActivity() != null && (getActivity() instanceof MainActivity)) {
            MainActivity.registerOnlineObserver(true);
        }
    }

    /**
     * Does nothing until a profile is loaded. The uid is turned into a string, and the avatar,
     * name, signature and streamer level go along as extras.
     */
    private void openFlowPage() {
        if (userInfo == null) {
            return;
        }
        Intent intent = FlowPageActivity.newIntent(context, "" + userInfo.getUid());
        intent = FlowPageActivity.putUserExtras(intent, userInfo.getUserimg(), userInfo.getName(),
                userInfo.getSignature(), userInfo.getStreamerLvl());
        startActivity(intent);
    }

    private void openRecords() {
        // Reads the uid from preferences at call time rather than using the userId field.
        RecordsActivity.start(getActivity(), PrefsUtil.getString(getActivity(), "uid"),
                true, 4);
    }

    /**
     * Routes every intentFor caller to LoginActivity when loggedIn is false, so the target screen
     * opens only for a logged-in panel.
     */
    private Intent intentFor(Class<?> targetClass) {
        if (loggedIn) {
            return new Intent(getActivity(), targetClass);
        } else {
            return new Intent(getActivity(), LoginActivity.class);
        }
    }

    /**
     * The presenter, given this fragment as its CashOutView in onCreate, answers through the view
     * methods below.
     */
    private void openPearlPage() {
        controller.loadCashOutSwitch();
    }

    @Override
    public void showCashOutSwitch(CheckCashOutResponse response) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(response.getData().getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 100);
    }

    @Override
    public void showMessage(String text) {
        ToastUtil2.createToast(getContext(), text);
    }

    @Override
    public void showProgress(boolean show) {
        // Shares the progress bar with userInfoHandler, which hides it on any message it receives.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The switch subscriber writes to missionLayout, so it is cancelled together with the
        // views, and the presenter is detached at the same point.
        super.onDestroyView();

        controller.detach();
        if (switchSubscription != null)
            switchSubscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("debug_log", "TabMeFragment--> controller.destroy()");
        // Stops the loader and removes the preference listener, undoing what onCreate set up.
        userInfoController.stopLoading();

        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    private void hideTips() {
        // The null check covers handler messages that arrive before bindViews or after the views
        // are gone.
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the cash-out page (100) and the mission page (1092) can change the profile, so
        // either one reloads it; other codes are ignored.
        if (requestCode == 100) {
            refreshUserInfo();
        } else if (requestCode == 1092) {
            refreshUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again, not when it is hidden.
        if (!hidden)
            refreshUserInfo();
    }

    /**
     * The partner-code row shows only when invite is 1 and the code has not been used for this
     * uid. For example, invite 1 with the flag false shows it, and invite 1 with the flag true
     * hides it. The program row depends only on codeInfo being present, whose help and share URLs
     * are then saved for other screens.
     */
    private void updatePartnerSection(UserInfoBean userInfo) {
        if (userInfo.getInvite() == 1 && !PrefsUtil.getBoolean(App.getAppContext(), ChooseSdkKeys.partnerCodeUsePrefix + userId)) {
            setPartnerCodeVisibility(View.VISIBLE);
        } else {
            setPartnerCodeVisibility(View.GONE);
        }
        PartnerCodeInfo codeInfo = userInfo.getCodeInfo();
        if (codeInfo != null) {
            setPartnerProgramVisibility(View.VISIBLE);
            String helpUrl = codeInfo.getHelpUrl();
            PrefsUtil.put(App.getAppContext(), "partner_help_url", helpUrl);
            PrefsUtil.put(App.getAppContext(), "partner_share_url", codeInfo.getShareUrl());
        } else {
            setPartnerProgramVisibility(View.GONE);
        }
    }

    private void setPartnerProgramVisibility(int partnerProgram) {
        // Each row is toggled together with its divider line, so no line is left without its row.
        partnerProgramView.setVisibility(partnerProgram);
        partnerProgramLine.setVisibility(partnerProgram);
    }

    private void setPartnerCodeVisibility(int partnerCode) {
        partnerCodeView.setVisibility(partnerCode);
        partnerCodeLine.setVisibility(partnerCode);
    }

    /**
     * Assigned in bindViews and wired in bindClickListeners, despite being declared here.
     */
    private View settingsView;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the partner-code-used key for this fragment's userId.
        if (key.equals(ChooseSdkKeys.partnerCodeUsePrefix + userId)) {
            boolean useCode = sharedPreferences.getBoolean(key, false);
            LogUtil.d("debug_log", "TabMeFragment-->useCode = " + useCode);
            // Only a true value hides the row; a false value leaves it as it is, and it reappears
            // only through updatePartnerSection.
            if (useCode) {
                // Posting to the row's view queues the change as a message on that view, rather
                // than changing visibility inside the listener call.
                partnerCodeView.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("debug_log", "TabMeFragment--> 更新使用PartnerCodeView不可见");
                        setPartnerCodeVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
