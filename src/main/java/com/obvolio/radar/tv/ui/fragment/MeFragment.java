package com.obvolio.radar.tv.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.base.ScrollToHideFooterBehavior;
import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.flow.FlowSettingsActivity;
import com.obvolio.radar.tv.flow.bean.bus.ControlFlowVisibility;
import com.obvolio.radar.tv.flow.convert.LocationLoader;
import com.obvolio.radar.tv.partner.ui.ToolbarIconListener;
import com.obvolio.radar.tv.partner.ui.ToolbarTextListener;
import com.obvolio.radar.tv.present.common.FollowPresenter;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.common.TextQueue;
import com.obvolio.radar.tv.present.me.MePresenter;
import com.obvolio.radar.tv.present.me.MeView;
import com.obvolio.radar.tv.present.live.anchor.AnchorInfoPresenter;
import com.obvolio.radar.tv.present.live.anchor.AnchorView;
import com.obvolio.radar.tv.present.live.anchor.GetAnchorResponse;
import com.obvolio.radar.tv.present.toggle.ToggleCallback;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseLiveActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity;
import com.obvolio.radar.tv.ui.image.LevelIconMapper;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.LabelView;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ListUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.zodiac.LayoutUtils;
import com.obvolio.radar.tv.util.zodiac.ZodiacUtils;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The fragment passes itself as the listener to MePresenter, FollowPresenter, AnchorInfoPresenter
 * and TextQueue, so the overridden methods here are the callbacks those objects drive, and they
 * run against whatever state the fragment holds at that moment.
 */
public class MeFragment extends TokenErrorFragment implements View.OnClickListener, QueueListener, MeView, ToggleCallback, AnchorView {

    private static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Bundle key for a serialized UserInfoBean. When this entry is present in the arguments,
     * onCreate takes the uid from the bean and ignores ARG_UID.
     */
    private static final String ARG_UESR = "ARG_USER";
    /**
     * Bundle key for a bare uid. It is used only when no bean was passed, and an empty value falls
     * through to the stored and current-user uids.
     */
    private static final String ARG_UID = "ARG_UID";
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_msg2)
    TextView tvMsg2;
    @BindView(R.id.fl_menu)
    FrameLayout flMenu;
    @BindView(R.id.friend_container)
    View friendContainer;
    @BindView(R.id.friend_layout_1)
    View friendLayout1;
    @BindView(R.id.friend_layout_2)
    View friendLayout2;
    @BindView(R.id.friend_icon_1)
    ImageView friendIcon1;
    @BindView(R.id.friend_icon_2)
    ImageView friendIcon2;
    @BindView(R.id.friend_text_1)
    TextView friendText1;
    @BindView(R.id.friend_text_2)
    TextView friendText2;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_layout)
    CollapsingToolbarLayout collapsingLayout;
    @BindView(R.id.iv_flow_1)
    ImageView ivFlow1;
    @BindView(R.id.iv_flow_2)
    ImageView ivFlow2;
    @BindView(R.id.iv_flow_3)
    ImageView ivFlow3;
    @BindView(R.id.ll_flow)
    LinearLayout llFlow;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_title)
    TextView tvUserTitle;
    @BindView(R.id.iv_streamer_level)
    ImageView ivStreamerLevel;
    @BindView(R.id.iv_watcher_level)
    ImageView ivWatcherLevel;
    @BindView(R.id.iv_certification)
    ImageView ivCertification;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.iv_constellation)
    ImageView ivConstellation;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.ll_age)
    LinearLayout llAge;
    @BindView(R.id.ll_constellation)
    LinearLayout llConstellation;
    @BindView(R.id.ll_user_icon_layout)
    LinearLayout llUserIconLayout;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.portrait_pager)
    ViewPager portraitPager;
    @BindView(R.id.pager_indicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.space_age)
    View spaceAge;
    @BindView(R.id.top_shadow)
    View topShadow;

    @BindView(R.id.me_likes)
    TextView mMeHeaderLikes;
    @BindView(R.id.me_follower)
    TextView mMeHeaderFollowers;
    @BindView(R.id.me_favorites)
    TextView mMeHeaderFavorites;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.tv_love_state)
    TextView tvLoveState;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_education)
    TextView tvEducation;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_comment_label)
    LabelView tvCommentLabel;
    @BindView(R.id.tv_register_date)
    TextView tvRegisterDate;
    @BindView(R.id.rl_signature)
    RelativeLayout rlSignature;
    @BindView(R.id.rl_love_state)
    RelativeLayout rlLoveState;
    @BindView(R.id.rl_work)
    RelativeLayout rlWork;
    @BindView(R.id.rl_education)
    RelativeLayout rlEducation;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.rl_comment_label)
    RelativeLayout rlCommentLabel;
    @BindView(R.id.rl_register_date)
    RelativeLayout rlRegisterDate;
    @BindView(R.id.rl_id)
    RelativeLayout rlId;
    @BindView(R.id.ll_detail)
    LinearLayout llDetail;
    @BindView(R.id.tv_detail_title)
    TextView tvDetailTitle;

    @BindView(R.id.ll_like_info)
    LinearLayout llLikeInfo;

    @BindView(R.id.ll_interest)
    LinearLayout llInterest;
    @BindView(R.id.tv_interest_title)
    TextView tvInterestTitle;
    @BindView(R.id.rl_interest_sport)
    RelativeLayout rlInterestSport;
    @BindView(R.id.rl_interest_music)
    RelativeLayout rlInterestMusic;
    @BindView(R.id.rl_interest_food)
    RelativeLayout rlInterestFood;
    @BindView(R.id.rl_interest_movie)
    RelativeLayout rlInterestMovie;
    @BindView(R.id.rl_interest_book)
    RelativeLayout rlInterestBook;
    @BindView(R.id.rl_interest_travel)
    RelativeLayout rlInterestTravel;
    @BindView(R.id.interest_sport)
    LabelView mInterestSport;
    @BindView(R.id.interest_music)
    LabelView mInterestMusic;
    @BindView(R.id.interest_food)
    LabelView mInterestFood;
    @BindView(R.id.interest_movie)
    LabelView mInterestMovie;
    @BindView(R.id.interest_book)
    LabelView mInterestBook;
    @BindView(R.id.interest_travel)
    LabelView mInterestTravel;
    @BindView(R.id.ll_watch_profile_live_root)
    LinearLayout liveRoot;
    @BindView(R.id.live_describe_tv)
    TextView liveDescribeTv;
    /**
     * Holds the toast created by onMessageShown so that onQueueEmpty can cancel it when the text
     * queue runs dry.
     */
    Toast toast;
    private boolean hidden;
    private Unbinder unbinder;
    private MePresenter mePresenter;
    private FollowPresenter followPresenter;
    private TextQueue textQueue;
    private PortraitPagerAdapter portraitAdapter;
    /**
     * Both toolbar listeners are kept in fields so that showUserInfo can remove the previous one
     * before adding a new one; otherwise every refresh would add one more offset listener to the
     * app bar.
     */
    private ToolbarIconListener editToolbarListener;
    private ToolbarIconListener menuToolbarListener;
    /**
     * Taken from the "type" argument, and 0 when the argument is missing. It is forwarded as
     * "profile_type" to the followers and favourites screens.
     */
    private int profileType;
    /**
     * The signed-in uid read from preferences in onCreate. showUserInfo compares it with the shown
     * user so that the watch-live entry does not appear for the viewer's own stream.
     */
    private String currentUid;
    /**
     * The uid of the profile being shown. Presenters, chat, flow pages and the bus filters all key
     * on it, so it has to be resolved in onCreate before any of them are created.
     */
    private String uid;
    /**
     * The latest profile bean. It is replaced by showUserInfo and refreshUserInfo, and it stays
     * null until the first load unless a bean was passed in the arguments.
     */
    private UserInfoBean userInfo;
    private AnchorInfoPresenter anchorInfoPresenter;
    private String viewLiveText;
    private String guestText;
    private rx.Observable<ControlFlowVisibility>
            flowVisibilitySubscription;
    private rx.Observable<Integer> liveStreamSubscription;
    /**
     * -1 until a value arrives, then 1 for hidden or 0 for shown, set either by a matching
     * CONTROL_FLOW_VISIBILITY bus event or by setHidden. When userInfo is still null, onClick
     * passes it as the int argument to FlowSettingsActivity.createIntent.
     */
    private int visibility = -1;
    private LocationLoader locationLoader;
    /**
     * The viewer's own position, used to compute the distance to the shown user. A non-null value
     * stops onStart from connecting the LocationLoader.
     */
    private Location lastLocation;
    private final Random random = new Random();
    private int liveCount = 0;
    /**
     * Set only by setFirstVisible: 3 when not following, 0 when following and
     * AgeUtil.isAllowed(uid) is true, and 4 when following otherwise.
     */
    private int followState = 0;

    /**
     * Creates a fragment that must load the profile for this uid itself. An empty uid makes
     * onCreate fall back to the signed-in user.
     */
    public static MeFragment newInstance(String uid, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        args.putInt("type", type);
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment that already has a bean, so refreshProfile can draw it at once and then
     * ask the presenter to refresh it.
     */
    public static MeFragment newInstance(UserInfoBean userInfo, int type) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_UESR, userInfo);
        args.putInt("type", type);
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both toast texts are resolved here, while the fragment is attached, because the
        // live-stream handler can show them later from a bus callback.
        viewLiveText = getString(R.string.Profile_toast_viewlive);
        guestText = getString(R.string.Profile_toast_guest);
        currentUid = PrefsUtil.getString(App.getAppContext(), "uid");
        anchorInfoPresenter = new AnchorInfoPresenter(this);
        // Picks the uid in order of priority: the bean's uid, then ARG_UID, then the "uid"
        // preference, then App.currentUser. For example, a fragment made with newInstance("", 0)
        // ends up showing the signed-in user.
        if (args != null) {
            userInfo = (UserInfoBean) args.getSerializable(ARG_UESR);
            if (userInfo == null) {
                uid = args.getString(ARG_UID);
                if (TextUtils.isEmpty(uid)) {
                    uid = PrefsUtil.getString(getActivity(), "uid");
                    if (TextUtils.isEmpty(uid) && App.currentUser != null) {
                        uid = App.currentUser.getUid();
                    }
                }
            } else {
                uid = userInfo.getUid();
            }
            // Bundle.getInt returns 0 for a missing key, so fragments built without "type" get
            // profileType 0.
            profileType = args.getInt("type");
        }
        // Subscribing in onCreate rather than with the view means that visibility events arriving
        // before the view is created still update the visibility field.
        toggleFlowVisibilitySubscription(true);
        LocationInfo info = UserInfoUtil.getLocation(getContext());
        LogUtil.d(TAG, "onCreate: location_"
                + ((info == null) ? "null" : (", lat, lng," + info.getLatitude() + "," + info.getLongitude() + ", time " + info.getTime() + ", timeGap" + (System.currentTimeMillis() - info.getTime())))
        );
        // Reuses the cached location only if it is younger than 10 * 60 * 1000 = 600000 ms. For
        // example, a fix cached 5 minutes ago gives a gap of 300000 ms, so lastLocation is set and
        // onStart never starts the loader; a fix cached 11 minutes ago is ignored.
        if (info != null && System.currentTimeMillis() - info.getTime() < 10 * 60 * 1000) {
            // Only latitude and longitude are copied, because this Location is used only as a
            // coordinate pair for DistanceUtil.distanceBetween.
            lastLocation = new Location("?");
            lastLocation.setLatitude(info.getLatitude());
            lastLocation.setLongitude(info.getLongitude());
        }
        locationLoader = new LocationLoader.LocationLoaderBuilder(getContext()).setShowSettingsDialog(true)
                .setPermissionListener(new LocationLoader.PermissionRequiredListener() {
                    @Override
                    public void onPermissionRequired(List<String> permissions) {
                        if (profileType != 2) {
                        }
                    }
                })
                .setLocationLoadedListener(new LocationLoader.LocationLoadedListener() {
                    @Override
                    public void onLocationLoaded(int status, Location location) {
                        // Status 1 carries a location, which is stored and drawn before the loader
                        // stops. Statuses 2 and 3 stop the loader without a location, and any
                        // other status leaves it running.
                        if (status == 1) {
                            updateLocation(location);
                            locationLoader.stop();
                        } else if (status == 2
                                || status == 3) {
                            locationLoader.stop();
                        }

                    }
                }).build();
        // Registered in onCreate and unregistered in onDestroy, so live-stream end toasts follow
        // the fragment's whole life rather than its view's.
        subscribeLiveStreamEvent();
    }

    /**
     * true registers the visibility subscription, and does so at most once while the field is
     * non-null; false unregisters it from the same channel key.
     */
    private void toggleFlowVisibilitySubscription(boolean unsubOrSub) {
        if (unsubOrSub) {
            if (flowVisibilitySubscription == null) {
                flowVisibilitySubscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY");
                // Events are observed on the main thread because the handler writes the visibility
                // field, which onClick reads on the main thread.
                flowVisibilitySubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AbstractSubscriber<ControlFlowVisibility>() {
                    @Override
                    public void onNext(ControlFlowVisibility controlFlowVisibility) {
                        handleVisibility(controlFlowVisibility);
                    }

                    public void handleVisibility(ControlFlowVisibility visibility) {
                        // Events for other users are ignored; only an event whose uid equals this
                        // profile's uid changes visibility.
                        if (TextUtils.equals(visibility.uid, uid)) {
                            MeFragment.this.visibility = visibility.isHide ? 1 : 0;
                        }
                    }
                });
            }
        } else {
            if (flowVisibilitySubscription != null) {
                EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.CONTROL_FLOW_VISIBILITY", flowVisibilitySubscription);
            }
        }
    }

    /**
     * Called only from the loader callback with status 1. The profile is redrawn with the new fix,
     * and if userInfo has not arrived yet, showLocationLayout hides the row and showUserInfo draws
     * it later.
     */
    private void updateLocation(Location location) {
        LogUtil.d(TAG, "onGetLocation: ");
        lastLocation = location;
        showLocationLayout(userInfo, lastLocation);
    }

    /**
     * enableMode is a bit set: bit 1 means a distance can be shown and bit 2 means a time can be
     * shown, which gives mode 1, 2 or 3. For example, a user with coordinates and a time, seen by
     * a viewer with a known position, gets mode 3 and text such as the place name followed by
     * parentheses holding the distance with " mi", a dash, and the formatted time since then.
     */
    private void showLocationLayout(UserInfoBean user, Location location) {
        if (llLocation != null) {
            // The do/while(false) lets the missing-location case break out early and skip the
            // drawing code without a second return path.
            do {
                if (user == null || user.getMeLocation() == null) {
                    llLocation.setVisibility(View.GONE);
                    break;
                }
                MeLocation meLocation = user.getMeLocation();
                double lat = 0, lngt = 0;
                long timestamp = 0;
                long timeGap = 0;
                int enableMode = 0;//0,none; 1,show distance; 2,show timestamp; 3,show distance and time
                // The distance bit needs both of the user's coordinates to be non-empty and the
                // viewer's location to be known. If parsing fails, the bit stays clear and lat and
                // lngt stay 0, so no distance is shown.
                if (!TextUtils.isEmpty(meLocation.getLatitude()) && !TextUtils.isEmpty(meLocation.getLongitude())) {
                    if (location != null) {
                        try {
                            lat = Double.parseDouble(meLocation.getLatitude());
                            lngt = Double.parseDouble(meLocation.getLongitude());
                            enableMode |= 1;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "MeFragment,showLocationLayout: ", e);
                        }
                    }
                }
                if (!TextUtils.isEmpty(meLocation.getTime())) {
                    try {
                        timestamp = Long.parseLong(meLocation.getTime());
                        // Values below 10000000000 are taken as seconds and scaled to
                        // milliseconds. For example, 1700000000 becomes 1700000000000 ms, while a
                        // value that already has 13 digits is left as it is. A negative value is
                        // clamped to 0, and the result is then divided back to seconds for
                        // formatTimestampAgo.
                        if (timestamp < 10000000000L) {
                            timestamp *= 1000;
                        }
                        timeGap = System.currentTimeMillis() - timestamp;
                        if (timestamp < 0) {
                            timestamp = 0;
                        }
                        timestamp /= 1000;
                        enableMode |= 2;
                    } catch (Exception e) {
                        LogUtil.e(TAG, "MeFragment,showLocationLayout: ", e);
                    }

                }
                // The pin icon depends only on whether there is a place name, independently of
                // which mode is chosen below.
                if (!TextUtils.isEmpty(user.getLocation())) {
                    ivLocation.setVisibility(View.VISIBLE);
                } else {
                    ivLocation.setVisibility(View.GONE);
                }
                // With mode 0, llLocation keeps whatever visibility it had before; only modes 1 to
                // 3 make it visible and set its text.
                switch (enableMode) {
                    case 1:
                        llLocation.setVisibility(View.VISIBLE);
                        StringBuilder builder = new StringBuilder();
                        if (!TextUtils.isEmpty(user.getLocation())) {
                            builder.append(user.getLocation());
                        }
                        if (location != null) {
                            builder.append("(").append(DistanceUtil.formatDistance(DistanceUtil.distanceBetween(lat,
                                    lngt, location.getLatitude(), location.getLongitude()))).append(" mi").append(")");
                        }
                        tvLocation.setText(builder);
                        break;
                    case 2:
                        llLocation.setVisibility(View.VISIBLE);
                        StringBuilder builder2 = new StringBuilder();
                        if (!TextUtils.isEmpty(user.getLocation())) {
                            builder2.append(user.getLocation());
                        }
                        builder2.append("(").append(DistanceUtil.formatTimestampAgo(timestamp)).append(")");
                        tvLocation.setText(builder2);
                        break;
                    case 3:
                        llLocation.setVisibility(View.VISIBLE);
                        StringBuilder builder3 = new StringBuilder();
                        if (!TextUtils.isEmpty(user.getLocation())) {
                            builder3.append(user.getLocation());
                        }
                        builder3.append("(");
                        if (location != null) {
                            builder3.append(DistanceUtil.formatDistance(DistanceUtil.distanceBetween(lat,
                                    lngt, location.getLatitude(), location.getLongitude()))).append(" mi").append(" - ");
                        }
                        builder3.append(DistanceUtil.formatTimestampAgo(timestamp)).append(")");
                        tvLocation.setText(builder3);
                        break;
                    default:
                        break;
                }
                return;
            } while (false);
        }
    }

    /**
     * Returns false whenever App.currentUser is null, so with no signed-in user every profile is
     * treated as someone else's.
     */
    private boolean isSelf() {
        return App.currentUser != null && TextUtils.equals(uid, App.currentUser.getUid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // A new MePresenter is made for each view with the uid resolved in onCreate, which is why
        // onDestroyView destroys it.
        mePresenter = new MePresenter(getContext(), uid, this);
        mePresenter.setView(this);
        friendLayout1.setOnClickListener(this);
        friendLayout2.setOnClickListener(this);
        flMenu.setOnClickListener(this);
        llFlow.setOnClickListener(this);
        liveRoot.setOnClickListener(this);


        // Receives the collapsing layout, the expanded and collapsed text colours, and the
        // nickname view, and is registered once per view. Unlike the icon listeners, showUserInfo
        // never removes or replaces it.
        appBarLayout.addOnOffsetChangedListener(new ToolbarTextListener(collapsingLayout,
                getResources().getColor(R.color.partner_action_bar_expand_text),
                getResources().getColor(R.color.partner_action_bar_collapse_text),
                tvNickname));
        // Picks the toolbar icon before any data arrives. showUserInfo repeats this choice after
        // removing the listener registered here.
        if (isSelf()) {
            ivEdit.setVisibility(View.VISIBLE);
            ivMenu.setVisibility(View.GONE);
            editToolbarListener = new ToolbarIconListener(collapsingLayout,
                    R.drawable.icon_me_edit_profile, R.drawable.icon_me_edit_profile_black,
                    ivEdit);
            appBarLayout.addOnOffsetChangedListener(editToolbarListener);
            // The chat and follow bar is hidden on the user's own profile. Passing true as the
            // first argument tells the footer behaviour to keep its visibility.
            setFriendContainer(true, View.GONE);
        } else {
            ivEdit.setVisibility(View.GONE);
            ivMenu.setVisibility(View.VISIBLE);
            menuToolbarListener = new ToolbarIconListener(collapsingLayout,
                    R.drawable.ic_flow_menu_more_white, R.drawable.ic_flow_menu_more_dark,
                    ivMenu);
            appBarLayout.addOnOffsetChangedListener(menuToolbarListener);
        }

        return rootView;
    }

    /**
     * Before the first layout, the change is deferred to a one-shot global-layout listener. The
     * listener removes itself before applying, so later layouts do not apply it again.
     */
    private void setFriendContainer(final boolean headerNotCollapsed, final int visibility) {
        if (ViewCompat.isLaidOut(friendContainer)) {
            applyFriendContainer(headerNotCollapsed, visibility);
        } else {
            friendContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        friendContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        applyFriendContainer(headerNotCollapsed, visibility);
                    } catch (Exception e) {
                        LogUtil.e("debug_log", "PostDetailActivity,onGlobalLayout: ", e);
                    }
                }
            });
        }
    }

    private void applyFriendContainer(final boolean expanded, final int visibility) {
        // The cast requires friendContainer to be a direct child of a CoordinatorLayout, and any
        // behaviour attached to it must be a ScrollToHideFooterBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) friendContainer.getLayoutParams();
        if (params.getBehavior() != null) {
            ((ScrollToHideFooterBehavior) params.getBehavior()).setKeepVisibility(expanded);
        }
        friendContainer.setVisibility(visibility);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter has to exist before refreshProfile, because showUserInfo, which
        // refreshProfile may call, writes straight into portraitAdapter.
        portraitAdapter = new PortraitPagerAdapter();
        portraitPager.setAdapter(portraitAdapter);
        pageIndicator.setViewPager(portraitPager);
        refreshProfile();
        // On Lollipop and later, looks at most two parents up for a FitSystemFrameLayout and, if
        // one is found, pads topShadow by the window's top inset so the shadow sits below the
        // status bar.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            ViewParent parent = view.getParent();
            int index = 0;//容错处理,防止无限循环
            while (index < 2 && parent != null) {
                if (parent instanceof FitSystemFrameLayout) {
                    ((FitSystemFrameLayout) parent).setApplyWindowInsetsListener(new FitSystemFrameLayout.ApplyWindowInsetsListener() {
                        @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
                        @Override
                        public void onWindowInsetsApplied(View v, WindowInsets insets) {
                            topShadow.setPadding(topShadow.getPaddingLeft(), insets.getSystemWindowInsetTop(), topShadow.getPaddingRight(), topShadow.getPaddingBottom());
                        }
                    });
                    break;
                }
                parent = parent.getParent();
                index++;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when there is no usable location. Once a fix has been stored, later starts
        // skip the loader.
        if (lastLocation == null) {
            locationLoader.connect();
        }
        LogUtil.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released on every stop. If no fix was obtained before that, the next onStart connects
        // again because lastLocation is still null.
        locationLoader.release();
        LogUtil.d(TAG, "onStop: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is made per view in onCreateView, so it is released with the view.
        if (mePresenter != null) {
            mePresenter.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // followPresenter exists only if the follow button was clicked, hence the null check. The
        // bus subscriptions and the anchor presenter were created in onCreate and are released
        // here to match.
        if (followPresenter != null) {
            followPresenter.onDestroy();
        }
        toggleFlowVisibilitySubscription(false);
        anchorInfoPresenter.detach();
        unsubscribeLiveStreamEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the startActivityForResult call in onClick for the edit screen, and -1 is
        // Activity.RESULT_OK. Only a non-null "user_info" extra redraws the profile.
        if (requestCode == 101 && resultCode == -1) {
            UserInfoBean newBean = data == null ? null : (UserInfoBean) data.getSerializableExtra("user_info");
            if (newBean != null) {
                LogUtil.d("debug_log", TAG + " UserTitle --> " + newBean.getUser_title());
                refreshUserInfo(newBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the chat button, the follow button, the menu, the flow strip and the
        // live entry, which are told apart by view id.
        if (v.getId() == R.id.friend_layout_1) {
            startChat();
        } else if (v.getId() == R.id.friend_layout_2) {
            // The follow presenter is created on the first click only once both uid and userInfo
            // are known, starting from the bean's follow flag. Until then the click does nothing.
            if (followPresenter == null && !TextUtils.isEmpty(uid) && userInfo != null) {
                followPresenter = new FollowPresenter(getContext(), uid, userInfo.getIsFollow() == 1, this);
                followPresenter.setConfirmUnfollow(true);
            }
            if (followPresenter != null) {
                followPresenter.onFollowClick();
            }
        } else if (v.getId() == R.id.fl_menu) {
            // The user's own profile opens the editor for a result, which comes back through
            // onActivityResult with code 101. Anyone else's profile opens the flow settings
            // screen.
            if (isSelf()) {
                Intent intent = new Intent(getContext(), EditProfileActivity.class);
                intent.putExtra("user_info", userInfo);
                startActivityForResult(intent, 101);
            } else {
                startActivity(FlowSettingsActivity.createIntent(getContext(), uid,
                        userInfo != null ? userInfo.getSex() : visibility, userInfo != null ? userInfo.getName() : ""));
            }
        } else if (v.getId() == R.id.ll_flow) {
            startActivity(FlowPageActivity.newIntent(getContext(), uid));
        } else if (v.getId() == R.id.ll_watch_profile_live_root) {
            // The close event is posted before the anchor lookup starts. requestAnchorInfo needs a
            // non-null userInfo with a numeric uid, and the live entry is made visible only by
            // showUserInfo after it has set userInfo.
            EventBus.getInstance().post("event_profile_close_precious_live", true);
            requestAnchorInfo(userInfo);
        }
    }

    //观看，获取主播信息
    private void requestAnchorInfo(UserInfoBean userInfoBean) {

        // Integer.parseInt throws NumberFormatException for a uid that is not a decimal int, for
        // example one longer than ten digits.
        anchorInfoPresenter.loadAnchorInfo(Integer.parseInt(userInfoBean.getUid()));
    }

    @Override
    public void showAnchorInfo(GetAnchorResponse.GetAnchorData anchorData) {
        int status = anchorData.getLiveStatus();
        SdkLauncher.goPullStream(getActivity(), toFeaturedItemInfo(anchorData));
    }

    /**
     * A field-by-field copy into the shape SdkLauncher.goPullStream takes. The status is turned
     * into a string, and sex is parsed from a string into an int, so a non-numeric sex value
     * throws here.
     */
    private FeaturedItemInfo toFeaturedItemInfo(GetAnchorResponse.GetAnchorData anchor) {
        FeaturedItemInfo featuredItemInfo = new FeaturedItemInfo();
        featuredItemInfo.setUserimg(anchor.getUserimg());
        featuredItemInfo.setCity(anchor.getCity());
        featuredItemInfo.setCountry(anchor.getCountry());
        featuredItemInfo.setState(anchor.getState());
        featuredItemInfo.setFans(anchor.getFans());
        featuredItemInfo.setId(anchor.getId());
        featuredItemInfo.setImRoomid(anchor.getImRoomid());
        featuredItemInfo.setLevel(anchor.getLevel());
        featuredItemInfo.setUname(anchor.getUname());
        featuredItemInfo.setStatus(anchor.getStatus() + "");
        featuredItemInfo.setSignature(anchor.getSignature());
        featuredItemInfo.setSex(Integer.parseInt(anchor.getSex()));
        featuredItemInfo.setPush_url(anchor.getPushUrl());
        featuredItemInfo.setPull_url(anchor.getPullUrl());
        featuredItemInfo.setPicture(anchor.getPicture());
        featuredItemInfo.setImRoomAdmin(anchor.getImRoomAdmin());
        featuredItemInfo.setUid(anchor.getUid());
        featuredItemInfo.setLive_status(anchor.getLiveStatus());
        featuredItemInfo.setOnline_num(anchor.getOnlineNum());
        featuredItemInfo.setIs_real(anchor.getIsReal());
        featuredItemInfo.setSdk(anchor.getSdk());
        featuredItemInfo.setChannelName(anchor.getChannelName());
        featuredItemInfo.setBroadcast(anchor.getBroadcast());
        return featuredItemInfo;
    }

    /**
     * The queue is created lazily with this fragment as its listener, so onMessageShown and
     * onQueueEmpty run only after the first message has been queued.
     */
    private void ensureTextQueue() {
        if (textQueue == null) {
            textQueue = new TextQueue(this);
        }
    }

    @Override
    public void onMessageShown(String message) {
        // Skips the toast when the fragment is detached or has no context, because creating a
        // toast needs a Context.
        if (!isDetached()) {
            if (getContext() == null) {
                return;
            }
            toast = ToastUtil2.createToast(getContext(), message, true);
        }
    }

    @Override
    public void onQueueEmpty() {
        // Cancels the toast only if it still has a view. The field is not cleared, so a later
        // cancel targets the same toast.
        if (toast != null && toast.getView() != null) {
            toast.cancel();
        }
    }

    /**
     * PermissionUtils2 routes request code 103 here from onRequestPermissionsResult, and the
     * loader then resumes the lookup that was waiting for permission.
     */
    @OnMPermissionGranted(103)
    public void onPermissionGranted() {
        locationLoader.resume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnClick({R.id.me_likes, R.id.me_follower, R.id.me_favorites})
    protected void onLikeLayoutItemClick(View v) {
        if (userInfo == null) {
            return;
        }
        if (v.getId() == R.id.me_likes) {
            //点赞
        } else if (v.getId() == R.id.me_follower) {

            Intent intent = new Intent(getContext(), FollowersActivity.class);
            intent.putExtra("anchor_id_to_followers", userInfo.getUid());
            intent.putExtra("profile_type", profileType);
            startActivity(intent);
        } else if (v.getId() == R.id.me_favorites) {
            Intent intent = new Intent(getContext(), FavoritesActivity.class);
            intent.putExtra("ahchor_id_to_favorites", userInfo.getUid());
            intent.putExtra("profile_type", profileType);
            startActivity(intent);
        }
    }

    @OnClick({R.id.rl_signature, R.id.rl_love_state, R.id.rl_work, R.id.rl_education, R.id.rl_address, R.id.rl_comment_label, R.id.rl_register_date})
    protected void onDetailItemClick(View v) {
        if (v.getId() == rlSignature.getId()) {
        } else if (v.getId() == rlLoveState.getId()) {
        } else if (v.getId() == rlWork.getId()) {
        } else if (v.getId() == rlEducation.getId()) {
        } else if (v.getId() == rlAddress.getId()) {
        } else if (v.getId() == rlCommentLabel.getId()) {
        } else if (v.getId() == rlRegisterDate.getId()) {
        }
    }

    @OnClick({R.id.rl_interest_sport, R.id.rl_interest_music, R.id.rl_interest_food, R.id.rl_interest_movie, R.id.rl_interest_book, R.id.rl_interest_travel})
    protected void onInterestItemClick(View v) {
        if (v.getId() == rlInterestSport.getId()) {
        } else if (v.getId() == rlInterestMusic.getId()) {
        } else if (v.getId() == rlInterestFood.getId()) {
        } else if (v.getId() == rlInterestMovie.getId()) {
        } else if (v.getId() == rlInterestBook.getId()) {
        } else if (v.getId() == rlInterestTravel.getId()) {
        }
    }

    /**
     * Chat is offered only on other users' profiles: a peer-to-peer session with the profile's uid
     * is opened with the guest action.
     */
    private void startChat() {
        //聊天
        if (!isSelf()) {
            ImUtil.openSessionByAction(getActivity(), uid,
                    SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_GUEST);
        }
    }

    @Override
    public void setFirstVisible(boolean isFollowing) {
        if (userInfo != null) {
            userInfo.setIsFollow(isFollowing ? 1 : 0);
        }
        if (isFollowing) {
            friendLayout2.setSelected(true);
            friendIcon2.setSelected(true);
            friendText2.setText(getString(R.string.profile_button_following));
            friendText2.setTextColor(App.getAppContext().getResources().getColor(R.color.black));
            if (AgeUtil.isAllowed(uid)) {
                followState = 0;
                friendLayout2.setClickable(false);
            } else {
                followState = 4;
            }
        } else {
            friendLayout2.setSelected(false);
            friendIcon2.setSelected(false);
            friendText2.setText(getString(R.string.profile_button_follow));
            friendText2.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
            followState = 3;
        }
    }

    @Override
    public void setSecondVisible(boolean isFollowed) {
        if (!isDetached()) {
            if (isFollowed) {
                ensureTextQueue();
                textQueue.show(getString(R.string.following_anchor));
            }
        }
    }

    /**
     * Without a bean, the presenter loads the whole profile. With a bean, it is drawn at once and
     * the presenter then refreshes it. The null checks cover a call made before onCreateView has
     * created the presenter.
     */
    private void refreshProfile() {
        if (userInfo == null) {
            if (mePresenter != null) {
                mePresenter.loadUserInfo();
            }
        } else {
            showUserInfo(userInfo);
            showMeDetail(userInfo.getMeDetail());
            if (mePresenter != null) {
                mePresenter.refresh();
            }
        }
    }

    /**
     * Used after editing: the returned bean is drawn directly, without going through the
     * presenter.
     */
    public void refreshUserInfo(UserInfoBean newInfo) {
        userInfo = newInfo;
        showUserInfo(userInfo);
        showMeDetail(userInfo.getMeDetail());
    }

    @Override
    public void showUserInfo(UserInfoBean userinfoBean) {
        userInfo = userinfoBean;

        portraitAdapter.setUrls(userinfoBean.getUserImageList());
        portraitAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
        // The dots are hidden for a null list or a list with exactly one image, while an empty
        // list still shows them. For example, three portraits give three dots and one portrait
        // gives none.
        if (userinfoBean.getUserImageList() == null || userinfoBean.getUserImageList().size() == 1) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        // The counts are shown only when AgeUtil.isAllowed is false for this uid. INVISIBLE rather
        // than GONE keeps the row's space in the layout.
        if (!AgeUtil.isAllowed(userinfoBean.getUid())) {
            llLikeInfo.setVisibility(View.VISIBLE);
            //点赞
            mMeHeaderLikes.setText(CountFormatter.formatNumber(userinfoBean.getLike()));

            mMeHeaderFollowers.setText(CountFormatter.formatNumber(userinfoBean.getFollower()));

            mMeHeaderFavorites.setText(CountFormatter.formatNumber(userinfoBean.getFavorites()));
        } else {
            llLikeInfo.setVisibility(View.INVISIBLE);
        }
        // 主播址用户图标
        int streamerLevelResId = LevelIconMapper.StreamerRankIcons.getRankIcon(userinfoBean.getStreamerLvl());
        LayoutUtils.setIcon(ivStreamerLevel, streamerLevelResId);
        // 观众用户图标
        int watchLevelResId = LevelIconMapper.ConsumeLevelIcons.getLevelIcon(userinfoBean.getGrade());
        LayoutUtils.setIcon(ivWatcherLevel, watchLevelResId);
        // 用户名(nick name)
        tvUserName.setText("@" + userinfoBean.getName());
        if (!TextUtils.isEmpty(userinfoBean.getNickname())) {
            tvNickname.setText(userinfoBean.getNickname());
        } else {
            tvNickname.setText("");
        }
        if (TextUtils.isEmpty(userinfoBean.getUser_title())) {
            tvUserTitle.setVisibility(View.GONE);
        } else {
            tvUserTitle.setVisibility(View.VISIBLE);
            tvUserTitle.setText(userinfoBean.getUser_title());
        }
        // 认证标识
        ivCertification.setVisibility(AgeUtil.isTypeOne(userinfoBean.getIs_real()) ? View.VISIBLE : View.GONE);
        // 性别
        boolean canShowSex = userinfoBean.getSex() != 0;
        int age = AgeUtil.getAgeFromDateString(userinfoBean.getBirthday());
        // age must also be non-zero, so a birthday that yields 0 is treated the same as having no
        // birthday.
        boolean isExpandAgeSet = !userinfoBean.isHideAge() && !TextUtils.isEmpty(userinfoBean.getBirthday()) && age != 0;
        if (!canShowSex && !isExpandAgeSet) {
            llAge.setVisibility(View.GONE);
        } else {
            llAge.setVisibility(View.VISIBLE);

            if (!isExpandAgeSet || !canShowSex) {
                spaceAge.setVisibility(View.GONE);
            } else {
                spaceAge.setVisibility(View.VISIBLE);
            }
            if (isExpandAgeSet) {
                tvAge.setVisibility(View.VISIBLE);
                tvAge.setText(String.valueOf(age));
            } else {
                tvAge.setVisibility(View.GONE);
            }
            if (canShowSex) {
                if (userInfo.getSex() == 1) {
                    ivSex.setImageResource(R.drawable.ic_me_male);
                    llAge.setBackgroundResource(R.drawable.me_gender_male);
                } else if (userInfo.getSex() == 2) {
                    ivSex.setImageResource(R.drawable.ic_me_female);
                    llAge.setBackgroundResource(R.drawable.me_gender_female);
                }
            } else {
                llAge.setBackgroundResource(R.drawable.me_gender_third);
            }
        }
        //星座
        int signIndex = ZodiacUtils.parseSignIndex(userInfo.getBirthday());
        if (signIndex != -1) {
            llConstellation.setVisibility(View.VISIBLE);
            llConstellation.setBackgroundResource(ZodiacUtils.getSignIconMe(signIndex));
            ivConstellation.setImageResource(ZodiacUtils.getSignIcon(signIndex));
            tvConstellation.setText(ZodiacUtils.getSignName(signIndex));
        } else {
            llConstellation.setVisibility(View.GONE);
        }
        //图标
        if (streamerLevelResId == 0 && watchLevelResId == 0 && canShowSex == false
                && isExpandAgeSet == false && signIndex == -1 && TextUtils.isEmpty(userinfoBean.getUser_title())) {
            llUserIconLayout.setVisibility(View.GONE);
        } else {
            llUserIconLayout.setVisibility(View.VISIBLE);
        }
        // Redraws the location with the viewer's latest fix, so a fix that arrived earlier than
        // the profile is still used.
        showLocationLayout(userinfoBean, lastLocation);
        boolean isSelf = isSelf();
        // Removes the old listeners before a new one is added, so repeated refreshes keep exactly
        // one icon listener on the app bar.
        if (editToolbarListener != null) {
            appBarLayout.removeOnOffsetChangedListener(editToolbarListener);
        }
        if (menuToolbarListener != null) {
            appBarLayout.removeOnOffsetChangedListener(menuToolbarListener);
        }
        if (isSelf) {
            ivEdit.setVisibility(View.VISIBLE);
            ivMenu.setVisibility(View.GONE);
            editToolbarListener = new ToolbarIconListener(collapsingLayout,
                    R.drawable.icon_me_edit_profile, R.drawable.icon_me_edit_profile_black,
                    ivEdit);
            appBarLayout.addOnOffsetChangedListener(editToolbarListener);
            setFriendContainer(true, View.GONE);
        } else {
            // For other users' profiles, the follow button is restyled from the bean's flag on
            // every refresh.
            setFirstVisible(userinfoBean.getIsFollow() != 0);
            ivEdit.setVisibility(View.GONE);
            ivMenu.setVisibility(View.VISIBLE);
            menuToolbarListener = new ToolbarIconListener(collapsingLayout,
                    R.drawable.ic_flow_menu_more_white, R.drawable.ic_flow_menu_more_dark,
                    ivMenu);
            appBarLayout.addOnOffsetChangedListener(menuToolbarListener);
        }

        tvId.setText(userInfo != null ? userInfo.getUid() : uid);
        // The live entry is shown only when the user is live and is not the signed-in user, and
        // room info must be non-null in that case. The elapsed time is now in seconds minus the
        // last live time; for example, 1000100 minus 1000000 gives 100 seconds for formatDuration.
        if (userInfo.getIsLive() && !userInfo.getUid().equals(currentUid)) {
            liveRoot.setVisibility(View.VISIBLE);
            int liveSecond = (int) (System.currentTimeMillis() / 1000 - userInfo.getmUserRoomInfo().getLastLiveTime());
            liveDescribeTv.setText(getString(R.string.profile_view_live, CountFormatter.formatDuration(liveSecond)));
        } else {
            liveRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMeDetail(MeDetail details) {
        boolean hasDetail = false;
        String registerDate;
        do {
            if (!TextUtils.isEmpty(userInfo != null ? userInfo.getUid() : "")) {
                rlId.setVisibility(View.VISIBLE);
                hasDetail = true;
            } else {
                rlId.setVisibility(View.GONE);
            }
            registerDate = null;
            do {
                if (details != null && details.getRegisterDate() != 0) {
                    registerDate = details.registerDateString();
                    break;
                }
                if (userInfo == null || userInfo.getRegisterTime() == 0) {
                    break;
                }
                MeDetail detail = new MeDetail();
                detail.setRegisterDate(userInfo.getRegisterTime());
                registerDate = detail.registerDateString();
            } while (false);

            if (!TextUtils.isEmpty(registerDate)) {
                hasDetail = true;
                rlRegisterDate.setVisibility(View.VISIBLE);
            } else {
                rlRegisterDate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userInfo != null ? userInfo.getSignature() : "")) {
                hasDetail = true;
                rlSignature.setVisibility(View.VISIBLE);
            } else {
                rlSignature.setVisibility(View.GONE);
            }

            if (details != null && !TextUtils.isEmpty(details.getAddress())) {
                hasDetail = true;
                rlAddress.setVisibility(View.VISIBLE);
            } else {
                rlAddress.setVisibility(View.GONE);
            }

            if (details != null && !TextUtils.isEmpty(details.getLoveState())) {
                hasDetail = true;
                rlLoveState.setVisibility(View.VISIBLE);
            } else {
                rlLoveState.setVisibility(View.GONE);
            }

            if (details != null && !TextUtils.isEmpty(details.getWork())) {
                hasDetail = true;
                rlWork.setVisibility(View.VISIBLE);
            } else {
                rlWork.setVisibility(View.GONE);
            }

            if (details != null && !TextUtils.isEmpty(details.getEducation())) {
                hasDetail = true;
                rlEducation.setVisibility(View.VISIBLE);
            } else {
                rlEducation.setVisibility(View.GONE);
            }

            if (details != null && !ListUtils.isListEmpty(details.getCommentLabel())) {
                hasDetail = true;
                rlCommentLabel.setVisibility(View.VISIBLE);
            } else {
                rlCommentLabel.setVisibility(View.GONE);
            }
        } while (false);
        // The detail title and interest title choose between the "my" wording and the other-user
        // wording using isSelf.
        boolean isSelf = isSelf();
        if (hasDetail) {
            llDetail.setVisibility(View.VISIBLE);
            tvDetailTitle.setVisibility(View.VISIBLE);
            if (isSelf) {
                tvDetailTitle.setText(getString(R.string.profile_view_myDetails));
            } else {
                tvDetailTitle.setText(getString(R.string.profile_view_details));
            }
            // Texts are written only when the section is visible, so the hidden rows keep their
            // old text.
            tvSignature.setText(userInfo != null ? userInfo.getSignature() : "");
            tvLoveState.setText(details == null ? "" : details.getLoveState());
            tvWork.setText(details == null ? "" : details.getWork());
            tvEducation.setText(details == null ? "" : details.getEducation());
            tvAddress.setText(details == null ? "" : details.getAddress());
            tvCommentLabel.setLabel(details == null ? Collections.emptyList() : details.getCommentLabel());
            tvRegisterDate.setText(registerDate == null ? "" : registerDate);
            tvId.setText(userInfo != null ? userInfo.getUid() : uid);
        } else {
            llDetail.setVisibility(View.GONE);
            tvDetailTitle.setVisibility(View.GONE);
        }

        // When details is null, the interest rows keep their previous visibility, but the section
        // and its title are hidden below in any case.
        boolean hasInterest = false;
        if (details != null) {
            if (!ListUtils.isListEmpty(details.getSports())) {
                hasInterest = true;
                rlInterestSport.setVisibility(View.VISIBLE);
            } else {
                rlInterestSport.setVisibility(View.GONE);
            }

            if (!ListUtils.isListEmpty(details.getMusics())) {
                hasInterest = true;
                rlInterestMusic.setVisibility(View.VISIBLE);
            } else {
                rlInterestMusic.setVisibility(View.GONE);
            }

            if (!ListUtils.isListEmpty(details.getFoods())) {
                hasInterest = true;
                rlInterestFood.setVisibility(View.VISIBLE);
            } else {
                rlInterestFood.setVisibility(View.GONE);
            }

            if (!ListUtils.isListEmpty(details.getMovies())) {
                hasInterest = true;
                rlInterestMovie.setVisibility(View.VISIBLE);
            } else {
                rlInterestMovie.setVisibility(View.GONE);
            }

            if (!ListUtils.isListEmpty(details.getBooks())) {
                hasInterest = true;
                rlInterestBook.setVisibility(View.VISIBLE);
            } else {
                rlInterestBook.setVisibility(View.GONE);
            }

            if (!ListUtils.isListEmpty(details.getTravels())) {
                hasInterest = true;
                rlInterestTravel.setVisibility(View.VISIBLE);
            } else {
                rlInterestTravel.setVisibility(View.GONE);
            }
        }
        if (hasInterest && details != null) {
            if (isSelf) {
                tvInterestTitle.setText(getString(R.string.profile_view_myInterests));
            } else {
                tvInterestTitle.setText(getString(R.string.profile_view_interests));
            }
            tvInterestTitle.setVisibility(View.VISIBLE);
            llInterest.setVisibility(View.VISIBLE);
            mInterestSport.setLabel(details.getSports());
            mInterestMusic.setLabel(details.getMusics());
            mInterestFood.setLabel(details.getFoods());
            mInterestMovie.setLabel(details.getMovies());
            mInterestBook.setLabel(details.getBooks());
            mInterestTravel.setLabel(details.getTravels());
        } else {
            tvInterestTitle.setVisibility(View.GONE);
            llInterest.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFlowImages(List<String> urls) {
        llFlow.setVisibility(View.VISIBLE);
        ImageView[] imageViews = {ivFlow1, ivFlow2, ivFlow3};
        int length = urls.size();
        for (int index = 0; index < length; index++) {
            imageViews[index].setVisibility(View.VISIBLE);
            Glide.with(this).load(urls.get(index))
                    .centerCrop()
                    .transform(new RoundedCornersTransformation2(getContext(), 3.0F))
                    .into(imageViews[index]);
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        visibility = hidden ? 1 : 0;
    }

    /**
     * No observeOn is applied here, so the handler runs on whatever thread posts the event. Only
     * the END_LIVE_STREAMER and END_LIVE_LIANMAI codes produce a toast.
     */
    private void subscribeLiveStreamEvent() {
        liveStreamSubscription = EventBus.getInstance().register("event_push_stream_live");
        liveStreamSubscription.subscribe(new AbstractSubscriber<Integer>() {
            @Override
            public void onNext(Integer integer) {
                handleLiveStreamEvent(integer);
            }

            public void handleLiveStreamEvent(Integer first) {
                if (first == BaseLiveActivity.END_LIVE_STREAMER) {
                    ToastUtil2.createToast(getActivity(), viewLiveText);
                } else if (first == BaseLiveActivity.END_LIVE_LIANMAI) {
                    ToastUtil2.createToast(getActivity(), guestText);
                }
            }
        });
    }

    private void unsubscribeLiveStreamEvent() {
        EventBus.getInstance().unregister("event_push_stream_live", liveStreamSubscription);
    }

    /**
     * The page object the pager tracks. url lets getItemPosition find where a page has moved after
     * the list changes.
     */
    private class PortraitHolder {
        public View itemView;
        public ImageView image;
        public String url;
    }

    /**
     * Reuses page holders through a pool of up to six, so swiping and redraws recycle views that
     * are already inflated.
     */
    private class PortraitPagerAdapter extends PagerAdapter {
        private List<String> urls;
        private Pools.SimplePool<PortraitHolder> holderPool = new Pools.SimplePool<>(6);
        /**
         * The inflater is taken when the adapter is built in onViewCreated, at which point the
         * fragment has a context.
         */
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        PortraitPagerAdapter() {
        }

        public void setUrls(List<String> urlList) {
            this.urls = urlList;
        }

        @Override
        public int getItemPosition(Object object) {
            if (urls != null) {
                PortraitHolder holder = (PortraitHolder) object;
                for (int i = 0, size = urls.size(); i < size; i++) {
                    if (TextUtils.equals(holder.url, urls.get(i))) {
                        return i;
                    }
                }
                return POSITION_NONE;
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A pooled holder already has its view and image; a new holder is inflated only when
            // the pool is empty.
            PortraitHolder holder = holderPool.acquire();
            if (holder == null) {
                holder = new PortraitHolder();
                holder.itemView = inflater.inflate(R.layout.item_me_portrait_pager, container, false);
                holder.image = (ImageView) ButterKnife.findById(holder.itemView, R.id.iv_item);
            }
            // The URL is recorded before the load starts so that getItemPosition can match this
            // page.
            holder.url = urls.get(position);
            container.addView(holder.itemView);
            Glide.with(MeFragment.this)
                    .load(urls.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PortraitHolder holder = (PortraitHolder) object;
            container.removeView(holder.itemView);
            // The image is cleared before the holder goes back to the pool, so a reused page does
            // not briefly show the previous portrait.
            holder.image.setImageDrawable(null);
            holderPool.release(holder);
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((PortraitHolder) object).itemView;
        }
    }
}
