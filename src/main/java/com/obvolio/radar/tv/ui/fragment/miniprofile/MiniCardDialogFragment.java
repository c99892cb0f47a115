/*
 * Shows a user's mini profile as a dialog card: a swipeable photo pager, names, levels, counters
 * and buttons for chat, follow, mention or greeting, and block, mute or report. The arguments read
 * in onCreate decide which areas show and what each click does: a user bean, a type and an
 * icon/source type. bindUserInfo fills the views and runs from onViewCreated, from each onStart
 * and whenever handler delivers fresh user data. The pager adapter shares the imageUrls list, so
 * photos are refreshed by rewriting that list and notifying the adapter. Dragging past the last
 * photo or tapping the info area opens the full profile, pulling the card down dismisses it, and
 * block, mute and report results reach the host through MiniCardCallback.
 */
package com.obvolio.radar.tv.ui.fragment.miniprofile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobilehelper.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
import com.fangxu.library.DragContainer;
import com.fangxu.library.DragListener;
import com.fangxu.library.IDragChecker;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.UserInfoWyd;
import com.obvolio.radar.tv.service.relation.handler.RelationHandler;
import com.obvolio.radar.tv.service.relation.model.RelationResult;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchPresenter;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchView;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.fragment.pullstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.LoadDetail;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.ui.view.RotatingShapeDrawable;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.obvolio.radar.tv.util.zodiac.ZodiacUtils;
import com.obvolio.radar.tv.widget.MinicardSwipeBackLayout;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户迷你资料卡片对话框
 */
public class MiniCardDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ImageView authorizedIcon;
    private TextView userNameText, nickNameText;
    private TextView genderAgeText;
    private TextView constellationText,eventTitleText;
    private TextView locationText;

    private ImageView reportIcon;
    private ImageView closeIcon;
    private View informationView;
    private MiniCardFollowAndFavoritesView likesView,followsView,favoritesView;
    private LinearLayout contributionLayout;
    private ContributorsView contributorsView;
    private TextView contributorTitleText;
    private TextView lidText;//显示LID
    private View newIconView;
    private ImageView streamerLevelIcon, consumeLevelIcon;//星级等级，消耗等级

    private LoadDetail loadDetail;

    // bottom area
    private View contributorAndBtnView;
    private View chatAndFollowLayout;
    private View btnSplitLine;
    private ImageView atUserIcon;
    private ImageView messageIcon, followIcon;

    private DragContainer dragContainer;
    private View contentRootView;
    private MinicardSwipeBackLayout swipeBackLayout;
    private ViewGroup followInfoLayout;// 关注和喜欢布局

    /**
     * Counts how many times onStart has run for this instance. Any value above zero makes onStart
     * turn off the window animation and return the pager to the first photo.
     */
    private int showCount;
    /** 是否还可以发送问候语 */
    private boolean wydPending;

    /**
     * Loaded once in onCreate; sendWydGreeting and showWydError choose among these texts by the
     * greeting result code.
     */
    private String alreadySentToast;
    private String tenTimesToast;
    private String wydFailToast;
    private String blockAlertToast;
    private String sentToast;

    /**
     * Read from the iconType argument, with 3 as the default when the key is missing. It decides
     * the at-user icon and what clicking it does (1 greeting, 2 nothing, 3 mention broadcast) and
     * the chat action. It also decides whether the report icon may stay visible, which happens
     * only at 3.
     */
    private int sourceType;
    /**
     * The pager adapter built in initViews holds this same list. bindUserInfo refills it in place,
     * so the adapter sees the new photos after notifyDataSetChanged.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Order matters: showBlockDialog treats index 0 as block and index 1 as mute.
     */
    private String[] menuItems = new String[] {"Block", "Mute"};
    /**
     * Built in onCreate around handler; the mute in showBlockDialog and the reports in
     * showReportDialog are sent through it.
     */
    private RelationHandler userReportManager;

    /**
     * uid, roomId and userId are read from arguments under those keys. newInstanceWithArgs does
     * not add them, so with that factory they read as null.
     */
    private String uid;
    private String userId;
    private String roomId;
    private boolean isSelf = true;
    private UserInfoBean userInfo;

    private Context appContext;

    /**
     * Receives the clicked view before onClick dispatches on its id.
     */
    private MiniCardFragment.ActionListener actionListener;

    /**
     * Index of the selected photo. onPageSelected writes it and the drag checker reads it.
     */
    private int currentPage;

    /**
     * Set in onDetach and cleared in onAttach; while true, handler ignores fresh user data.
     */
    private boolean isDetached = false;

    /**
     * Taken from the host in onAttach when the host implements MiniCardCallback, or set through
     * setCallback. Every use checks it for null.
     */
    private MiniCardCallback callback;
    private ViewPager imagePager;
    private CirclePageIndicator pageIndicator;

    /**
     * Read from the type argument, 0 when absent. Values 1 to 3 pick a visibility routine in
     * bindUserInfo, and 1 to 4 decide how report and follow clicks are handled.
     */
    private int type;
    /**
     * Set from the bean's isFollow flag in bindUserInfo and by increaseFollowers and
     * decreaseFollowers. It is passed to the host on follow clicks.
     */
    private boolean isFollowing;

    /**
     * Creates a card without arguments. onCreate then reads nothing, so sourceType and type stay 0
     * and userInfo stays null.
     */
    public static MiniCardDialogFragment newInstance() {
        return new MiniCardDialogFragment();
    }

    public MiniCardDialogFragment() {
        LogUtil.debug("debug_log","MiniCardDialogFragment--> 空构造方法 ");
    }

    /** 返回带参数的实例 */
    public static MiniCardDialogFragment newInstanceWithArgs(int iconType, UserInfoBean userInfo, int resourceType) {
        // These keys must match the ones onCreate reads: iconType becomes sourceType, resourceType
        // becomes type, and the bean is stored as a Serializable.
        Bundle args = new Bundle();
        args.putInt("iconType", iconType);
        args.putSerializable("userinfo", userInfo);
        args.putInt("type", resourceType);
        MiniCardDialogFragment fragment = new MiniCardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the host as callback when it implements MiniCardCallback. It keeps the attached context
     * for the dialogs and requests started later, and clears the detached flag on each attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.debug("debug_log","MiniCardDialogFragment--> onAttach() ");
        if (context instanceof MiniCardCallback)
            callback = (MiniCardCallback) context;
        isDetached = false;
        appContext = context;
    }

    /**
     * Resets the per-instance state, applies the title-less dialog style and reads the arguments.
     * With no bundle at all the fields keep their Java defaults, so sourceType is 0, not the
     * fallback 3 used when a present bundle lacks the key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("debug_log","MiniCardDialogFragment--> onCreate() ");
        // Reset on each creation: the first show is still to come, the first photo is selected and
        // a greeting may be sent.
        showCount = 0;
        currentPage = 0;
        wydPending = true;
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.mini_card_dialog);
        Bundle args = getArguments();
        if(args != null){
            userInfo = (UserInfoBean) args.getSerializable("userinfo");
            uid = args.getString("uid");
            type = args.getInt("type");
            roomId = args.getString("roomId");
            userId = args.getString("userId");
            sourceType = args.getInt("iconType", 3);
        }

        // handler is a field initialized at construction, so it already exists when this runs.
        userReportManager = new RelationHandler(getActivity(), handler);

        // Resolved while attached, so later callbacks can show these texts without another
        // resource lookup.
        alreadySentToast = getString(R.string.chat_toast_alreadysent);
        tenTimesToast = getString(R.string.chat_toast_tentimes);
        wydFailToast = getString(R.string.chat_message_wydfail);
        sentToast = getString(R.string.chat_toast_sent);
        blockAlertToast = getString(R.string.chat_block_alert);
    }

    /**
     * The no-title feature must be requested before the dialog receives its content view. The
     * window animation set here plays only on the first show, because later onStart calls clear
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug("debug_log","MiniCardDialogFragment--> onCreateView() ");
        View view;
        Dialog dialog = getDialog();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.MiniCardAnimationNearby);
        view = inflater.inflate(R.layout.fragment_mini_card_user_info_3, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("debug_log","MiniCardDialogFragment--> onViewCreated() ");

        // Order matters: views must be found before listeners are bound and before bindUserInfo
        // writes into them.
        initViews();
        bindClickListeners();// 绑定点击事件
        bindUserInfo(userInfo, uid);
    }

    /**
     * Sizes the window to the card, binds the data again, and on any start after the first
     * suppresses the show animation.
     */
    @Override
    public void onStart() {
        LogUtil.debug("debug_log","MiniCardDialogFragment--> onstart()");
        super.onStart();
        if (getDialog() != null) {
            // Measured without constraints so that the window height matches the content exactly.
            contentRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int minicardHeight = contentRootView.getMeasuredHeight();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Narrow screens use 90% of the width, for example 480 px gives 432 px. Wider screens
            // use a fixed 325 dp.
            if (dm.widthPixels < 500) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), minicardHeight);//设置对话框布局
            } else {
                getDialog().getWindow().setLayout(ScreenUtils.dpToPx(getContext(),325f), minicardHeight);//设置对话框布局
            }

        }

        // When the card shows the signed-in user, the global current user is replaced by this bean
        // so both refer to the same data. The current user's uid must be non-null here; a null
        // userInfo skips this step.
        if (userInfo != null && App.currentUser != null && App.currentUser.getUid().equals(userInfo.getUid())) {
            App.currentUser = userInfo;
        }

        // Binds again on every start, so the views reflect userInfo as it is now.
        bindUserInfo(userInfo, uid);

        // Reached only on a later start. For example, on the second onStart showCount is 1, so the
        // animation is turned off and the pager goes back to the first photo. The page change is
        // posted so it runs after the pager lays out.
        if (showCount > 0) {
            getDialog().getWindow().setWindowAnimations(0);// 禁用对话框动画
            imagePager.post(new Runnable() {
                @Override
                public void run() {
                    imagePager.setCurrentItem(0);
                }
            });
        }
        showCount++;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.debug("debug_log","MiniCardDialogFragment--> onActivityCreated() ");
    }

    /**
     * Installed on each resume. The back key dismisses the card and is consumed; every other key
     * is passed on.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // dismissAllowingStateLoss does not throw when the host's state has already
                    // been saved, which a plain dismiss would do.
                    dismissAllowingStateLoss();
                    result = true;
                }
                return result;
            }

        });
    }



    /**
     * Finds every view through getView(), so it can only run after onCreateView has returned a
     * view. It also wires the photo pager, the drag-to-profile container and the pull-down dismiss
     * layout.
     */
    private void initViews() {

        loadDetail = getView().findViewById(R.id.mini_card_load_detail);
        authorizedIcon = getView().findViewById(R.id.authorized_iv_mini);
        reportIcon = getView().findViewById(R.id.mini_info_report);
        userNameText = (TextView) getView().findViewById(R.id.mini_info_user_name);
        nickNameText = (TextView) getView().findViewById(R.id.mini_card_nick_name);
        locationText = getView().findViewById(R.id.mini_info_location);
        genderAgeText = getView().findViewById(R.id.mini_card_gender_and_age);
        constellationText = (TextView) getView().findViewById(R.id.mini_card_constellation);
        eventTitleText = (TextView) getView().findViewById(R.id.mini_card_event_title);

        followInfoLayout = getView().findViewById(R.id.follow_info_layout);
        contributorAndBtnView = getView().findViewById(R.id.contributor_and_btn);
        chatAndFollowLayout = getView().findViewById(R.id.chat_and_follow_layout);

        btnSplitLine = getView().findViewById(R.id.btn_split_line);

        likesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_likes);
        followsView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_follows);
        favoritesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_favorites);

        atUserIcon = getView().findViewById(R.id.mini_at_user);
        messageIcon = (ImageView) getView().findViewById(R.id.mini_message);
        followIcon = (ImageView) getView().findViewById(R.id.mini_follow);
        informationView = getView().findViewById(R.id.mini_card_information);
        lidText = getView().findViewById(R.id.mini_card_lid);
        streamerLevelIcon = (ImageView) getView().findViewById(R.id.mini_card_streamer_level);
        consumeLevelIcon = (ImageView) getView().findViewById(R.id.mini_card_consume_level);

        // Each counter shows a fixed label below; bindUserInfo sets the number above.
        likesView.setDownText(R.string.profile_view_likes);
        followsView.setDownText(R.string.profile_view_followers);
        favoritesView.setDownText(R.string.profile_view_following);

        if (PromotionManager.isCachedEventOn()) {
        }
        contributionLayout = getView().findViewById(R.id.mini_layout_contribution);
        contributorTitleText = getView().findViewById(R.id.mini_contributor_title);
        contributorsView = getView().findViewById(R.id.mini_contributors_view);

        closeIcon = getView().findViewById(R.id.mini_card_close);

        imagePager = getView().findViewById(R.id.mini_card_view_pager);
        // The adapter keeps a reference to imageUrls, so later edits to that list appear on
        // notifyDataSetChanged.
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls);
        imagePager.setAdapter(adapter);
        pageIndicator = getView().findViewById(R.id.mini_circle_page_indicator);
        pageIndicator.setViewPager(imagePager);
        // Keeps one page on each side of the current one.
        imagePager.setOffscreenPageLimit(1);
        // Posted so that the first page is selected after the pager has been laid out.
        imagePager.post(new Runnable() {
            @Override
            public void run() {
                imagePager.setCurrentItem(0);
            }
        });
        imagePager.addOnPageChangeListener(this);

        newIconView = getView().findViewById(R.id.icon_new);
        dragContainer = getView().findViewById(R.id.mini_card_drag_container);

        // 设置拖拽View以及Icon
        RotatingShapeDrawable footerDrawer = new RotatingShapeDrawable.ShapeBuilder(getContext(), android.R.color.transparent)
                .setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_left)).setHeight(17f).setWidth(17f).setMarginLeft(12f).setThreshold(50f).build();
        dragContainer.setFooterDrawer(footerDrawer);
        // Drags are handed to the container only from the last photo. With three photos,
        // currentPage must be 2. With no photos the last index is -1, which never matches.
        dragContainer.setIDragChecker(new IDragChecker() {
            @Override
            public boolean a(View target) {
                // 当imagePager 滚动到了最右边，让该View帮助实现拖拽
                return target instanceof ViewPager && currentPage == (imagePager.getAdapter().getCount() - 1);
            }
        });
        // The container's drag callback opens the full profile.
        dragContainer.setDragListener(new DragListener() {

            @Override
            public void a() {
                openProfile();
            }
        });

        contentRootView = getView().findViewById(R.id.mini_content_root);
        swipeBackLayout = getView().findViewById(R.id.mini_card_swip_back_layout);
        // 拖动关闭对话框
        swipeBackLayout.setDragEdge(MinicardSwipeBackLayout.DragEdge.BOTTOM);
        swipeBackLayout.setFinishFactor(0.2f);
        swipeBackLayout.setSwipeFraction(0.6f);
        // Both branches enable pulling and disable flinging, so sourceType does not change this
        // behavior.
        if (sourceType == 3) {
            swipeBackLayout.setEnablePullToBack(true);
            swipeBackLayout.setEnableFlingBack(false);
        } else {
            swipeBackLayout.setEnablePullToBack(true);
            swipeBackLayout.setEnableFlingBack(false);
        }

        swipeBackLayout.setOnSwipeBackListener(new MinicardSwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                dismissDialog();
            }

            @Override
            public void onSwipeProgress(float dragOffset, float progress) {}
        });

    }

    /**
     * Passes the current bean and a fixed 3 to the profile screen. It is reached from the drag
     * container, the detail strip and the info area.
     */
    private void openProfile() {
        ViewProfileActivity.startWithUserInfo(getActivity(), 3, userInfo);

    }

    /**
     * Fills every view from the bean and chooses which areas show; a null bean changes nothing. It
     * runs from onViewCreated, from each onStart and from handler, so each step must give the same
     * result when repeated. The uid argument is used only by the type 1 and type 3 visibility
     * routines.
     */
    public void bindUserInfo(final UserInfoBean userInfo, final String uid) {
        if (userInfo != null) {

            // A null photo list keeps the previous photos, and a non-null one replaces them all.
            // The indicator shows only with two or more photos; with one photo it is invisible but
            // still takes space.
            List<String> userImages = userInfo.getUserImageList();
            if (userImages != null) {
                imageUrls.clear();
                imageUrls.addAll(userImages);
                if (userImages.size() >= 2) {
                    pageIndicator.setVisibility(View.VISIBLE);
                } else {
                    pageIndicator.setVisibility(View.INVISIBLE);
                }
                imagePager.getAdapter().notifyDataSetChanged();

            }

            String eventTitle = userInfo.getUser_title();
            if (TextUtils.isEmpty(eventTitle)) {
                eventTitleText.setVisibility(View.GONE);
            } else {
                eventTitleText.setText(eventTitle);
                eventTitleText.setVisibility(View.VISIBLE);
            }
            //显示主播等级和用户等级
            StreamerImages.setLevelIcon(userInfo.getStreamerLvl(), streamerLevelIcon);
            StreamerImages.setRankImage(getActivity(), userInfo.getGrade(), consumeLevelIcon);

           // 设置喜欢，粉丝，关注
            likesView.setUpText(CountFormatter.formatFloatCount((float) userInfo.getLike()));
            followsView.setUpText(CountFormatter.formatFloatCount((float) userInfo.getFollower()));
            favoritesView.setUpText(CountFormatter.formatFloatCount((float) userInfo.getFavorites()));
            UserInfoUtil.setAtName(userInfo.getName(), userNameText);
            UserInfoUtil.setGenderIcon(getContext(), userInfo, genderAgeText);

            String birthday = userInfo.getBirthday();
            UserInfoUtil.setBirthdayView(birthday, constellationText);
            // The zodiac index parsed from the birthday picks the constellation badge background.
            int index = ZodiacUtils.parseSignIndex(birthday);
            constellationText.setBackgroundResource(ZodiacUtils.getSignIconMe(index));//设置星座背景
            UserInfoUtil.setLocationText(userInfo, locationText);
            // Only an isFollow value of 1 counts as following; any other value shows the unfollow
            // icon.
            isFollowing = userInfo.getIsFollow() == 1;
            updateFollowIcon(isFollowing);

            // type chooses the visibility routine. Any other value, including 0 and 4, leaves the
            // layout's own visibility.
            if (type == 1) {
                updateSelfVisibility(userInfo, uid);
            } else if (type == 2) {
                updateVisibilityForType(userInfo);
            } else if (type == 3) {
                updateActionVisibility(userInfo, uid);
            }

            // Runs after the routine above. For any sourceType other than 3 the report icon
            // therefore ends up hidden, whatever the routine set.
            if (sourceType != 3) {
                reportIcon.setVisibility(View.GONE);
            }

            // 设置贡献者信息
            List<ContributionBean> photoPortraits = userInfo.getContribution();
            // Contributors are shown only when the list has entries. An empty list does not hide a
            // view that an earlier bind made visible.
            if (photoPortraits != null && photoPortraits.size() > 0) {
                contributorsView.setVisibility(View.VISIBLE);
                contributorsView.setPhotoPortrait(photoPortraits);
            }


            if (userInfo.getIs_real() == 1) {
                authorizedIcon.setVisibility(View.VISIBLE);
            } else {
                authorizedIcon.setVisibility(View.GONE);
            }
            // The field changes to the passed bean only here, after the views above are filled.
            // When handler delivers new data, click handlers see the new bean from this point on.
            lidText.setText(getString(R.string.profile_mini_lid, userInfo.getUid()));
            this.userInfo = userInfo;
            // 有些用户没有设置nickName,没有的话隐藏显示
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contributionLayout.getLayoutParams();
            if (TextUtils.isEmpty(userInfo.getNickname())) {
                nickNameText.setVisibility(View.GONE);
                params.height = ScreenUtils.dpToPx(getActivity(),50f);
            } else {
                nickNameText.setText(userInfo.getNickname());
                nickNameText.setVisibility(View.VISIBLE);
                params.height =  ScreenUtils.dpToPx(getActivity(),40f);
            }


            // sourceType 1 shows the greeting icon and the new badge. The icon is gray when the
            // greeting result code is 1003, the code showWydError reports with the already-sent
            // text. sourceType 2 shows a gray at icon, and 3 shows the plain at icon.
            if (sourceType == 1) {
                UserInfoWyd wyd = userInfo.getWyd();
                if (wyd != null && wyd.getRet() == 1003) {
                    atUserIcon.setImageResource(R.drawable.icon_wyd_gray_mini);
                } else {
                    atUserIcon.setImageResource(R.drawable.icon_wyd_mini);
                }
                newIconView.setVisibility(View.VISIBLE);
            } else if (sourceType == 2) {
                atUserIcon.setImageResource(R.drawable.icon_at_gray_mini);
                newIconView.setVisibility(View.GONE);
            } else if (sourceType == 3) {
                atUserIcon.setImageResource(R.drawable.icon_mini_at);
                newIconView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Visibility for type 3. The passed uid is compared with the uid stored in preferences, and
     * the stored uid is compared with the userId argument. A match on uid shows every area
     * including report. A stored uid equal to userId hides chat, follow and the split line. Any
     * other case shows everything except report.
     */
    private void updateActionVisibility(UserInfoBean userInfo, String uid) {
        String myId = PrefsUtil.getString(App.getAppContext(), "uid");
        if (uid.equals(myId)) {
            reportIcon.setVisibility(View.VISIBLE);
            followInfoLayout.setVisibility(View.VISIBLE);
            contributionLayout.setVisibility(View.VISIBLE);
            chatAndFollowLayout.setVisibility(View.VISIBLE);
            btnSplitLine.setVisibility(View.VISIBLE);
        } else if (myId.equals(userId)) {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.VISIBLE);
            contributionLayout.setVisibility(View.VISIBLE);
            chatAndFollowLayout.setVisibility(View.GONE);
            btnSplitLine.setVisibility(View.GONE);
        } else {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.VISIBLE);
            contributionLayout.setVisibility(View.VISIBLE);
            chatAndFollowLayout.setVisibility(View.VISIBLE);
            btnSplitLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility for type 2. A bean uid of "3" hides report, counters, contributions and the whole
     * bottom area. Otherwise a signed-in user with a uid is required, and without one the method
     * returns with the layout untouched. Viewing your own card hides report and chat/follow; any
     * other user sees every area.
     */
    private void updateVisibilityForType(UserInfoBean userInfo) {
        if ("3".equals(userInfo.getUid())) {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.GONE);
            contributionLayout.setVisibility(View.GONE);
            contributorAndBtnView.setVisibility(View.GONE);

        } else {
            if (App.currentUser == null) {
                return;
            }
            if (App.currentUser.getUid() == null) {
                return;
            }
            if (App.currentUser.getUid().equals(userInfo.getUid())) {
                // 自己打开自己时不显示举报按钮
                reportIcon.setVisibility(View.GONE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.GONE);
                btnSplitLine.setVisibility(View.GONE);
            } else {
                reportIcon.setVisibility(View.VISIBLE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.VISIBLE);
                btnSplitLine.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Visibility for type 1. It follows the same rules as type 2 and also records in isSelf
     * whether the passed uid equals the bean's uid. Whether or not that uid matches, a user other
     * than the signed-in one sees every area.
     */
    private void updateSelfVisibility(UserInfoBean userInfo, String uid) {
        if (TextUtils.equals(uid, userInfo.getUid())) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        if ("3".equals(userInfo.getUid())) {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.GONE);
            this.contributorAndBtnView.setVisibility(View.GONE);

        } else {
            if (App.currentUser == null) {
                return;
            }
            if (App.currentUser.getUid() == null) {
                return;
            }
            if (App.currentUser.getUid().equals(userInfo.getUid())) {
                // 自己打开自己时不显示举报按钮
                reportIcon.setVisibility(View.GONE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.GONE);
                btnSplitLine.setVisibility(View.GONE);
            } else if (TextUtils.equals(uid, userInfo.getUid())) {
                reportIcon.setVisibility(View.VISIBLE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.VISIBLE);
                btnSplitLine.setVisibility(View.VISIBLE);
            } else {
                reportIcon.setVisibility(View.VISIBLE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.VISIBLE);
                btnSplitLine.setVisibility(View.VISIBLE);
            }


        }
    }

    private void updateFollowIcon(boolean isFollowing) {
        if (isFollowing) {
            followIcon.setImageResource(R.drawable.icon_mini_follow);
        } else {
            followIcon.setImageResource(R.drawable.icon_mini_unfollow);

        }
    }

    /**
     * Sends these views' clicks to onClick. The detail strip gets its own listener, which opens
     * the profile directly.
     */
    private void bindClickListeners() {
        reportIcon.setOnClickListener(this);

        followsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);

        messageIcon.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        atUserIcon.setOnClickListener(this);

        informationView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);

        loadDetail.setJumpListener(new LoadDetail.JumpListener() {
            @Override
            public void onJump() {
                openProfile();
            }
        });

    }

    /**
     * Opens the records screen for the shown uid, so a bean must already be bound.
     */
    public void openRecords() {
        RecordsActivity.start(getActivity(), userInfo.getUid(), true, 3);
    }

    /**
     * The action listener hears every click first. Then the view id decides the action, and most
     * cases branch further on type or sourceType.
     */
    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onAction(v);
        }
        switch (v.getId()) {
            case R.id.mini_info_report:
                // The report menus need a host activity, so the click does nothing once the card
                // is detached.
                if(getActivity()==null){
                    return;
                }
                // type 1 offers block and report, and types 2 and 3 offer block and mute. Any
                // other type does nothing.
                if (type == 1) {
                    showUserMenu(userInfo.getUid(), userInfo.getName());
                } else if (type == 2) {
                    showBlockDialog();
                } else if (type == 3) {
                    showBlockDialog();
                }


                break;

            case R.id.mini_card_info_follows://粉丝
                openFollowers();
                break;
            case R.id.mini_card_info_favorites://关注
                openFavorites();
                break;
            case R.id.mini_layout_contribution:
                openRecords();
                break;
            case R.id.mini_message://私聊
                // Opens a one-to-one session, using the live-chat action only for sourceType 3.
                // The card is dismissed even when there is no bean.
                if (userInfo != null) {
                    if (sourceType == 3) {
                        ImUtil.openSessionByAction(getActivity(), userInfo.getUid(), SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_LIVE_CHAT);
                    } else {
                        ImUtil.openSessionByAction(getActivity(), userInfo.getUid(), SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_GUEST);
                    }
                }
                dismissAndMention();
                break;
            case R.id.mini_follow://关注
                // Follow handling depends on type. Types 1 and 2 cast the host straight to the
                // search view or the presenter, type 3 first checks which of the two the host is,
                // and type 4 follows from inside the card. The current isFollowing is sent along
                // with the uid.
                if(type ==1){
                    ((FriendSearchView)getActivity()).onFollowChanged(isFollowing, userInfo.getUid());
                }else if(type == 2){
                    ((FriendSearchPresenter)getActivity()).onFollowClicked(isFollowing, userInfo.getUid());
                }else if(type==3){
                    if(getActivity()!=null && getActivity() instanceof FriendSearchView){
                        ((FriendSearchView)getActivity()).onFollowChanged(isFollowing, userInfo.getUid());
                    }else if(getActivity()!=null && getActivity() instanceof FriendSearchPresenter){
                         ((FriendSearchPresenter)getActivity()).onFollowClicked(isFollowing, userInfo.getUid());
                    }
                }else if(type==4){
                    followUser();
                }
                break;

            case R.id.mini_at_user:
                // sourceType 1 sends a greeting and 2 ignores the click. sourceType 3 broadcasts
                // the bean locally for a mention, then closes the card.
                if (sourceType == 1) {
                    sendWydGreeting();
                } else if (sourceType == 2) {

                } else if (sourceType == 3) {
                    Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
                    intent.putExtra("user_info", userInfo);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    dismissAndMention();
                }
                break;
            case R.id.mini_card_close:
                dismissDialog();
                break;
            case R.id.mini_card_information://个人信息
                openProfile();
                break;


            default:
                break;
        }
    }

    /** 关闭对话框并通知隐藏主播和礼物列表 */
    private void dismissAndMention() {
        // Dismisses first, then posts the hide event with true on the app event bus.
        dismissDialog();
        EventBus.getInstance().post("event_hide_streamer_and_gift_list", Boolean.valueOf(true));
    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Does nothing when there is no bean or no host.
     */
    private void openFavorites() {
        if (userInfo == null || getActivity() == null) {
            return ;
        }
        FavoritesActivity.start(getActivity(), userInfo.getUid(), true);
    }

    /**
     * Also requires a non-empty uid before opening the followers list.
     */
    private void openFollowers() {
        if (userInfo == null || getActivity() == null || TextUtils.isEmpty(userInfo.getUid())) {
            return ;
        }
        FollowersActivity.start(getActivity(), userInfo.getUid(), true);
    }

    public void setActionListener(MiniCardFragment.ActionListener actionListener) {

        this.actionListener = actionListener;
    }

    /**
     * Replaces any callback taken from the host in onAttach. A later attach to a host that
     * implements the interface replaces it again.
     */
    public void setCallback(MiniCardCallback callback) {
        this.callback = callback;
    }

    /**
     * May be called before the views exist; with no icon yet it does nothing, and bindUserInfo
     * later sets the icon from the bean.
     */
    public void setFollowIcon(boolean isFollow) {
        if (followIcon != null) {
            if (isFollow) {
                followIcon.setImageResource(R.drawable.icon_mini_follow);
            } else {
                followIcon.setImageResource(R.drawable.icon_mini_unfollow);
            }
        }
    }

    /**
     * Marks the user as followed and adds one to the follower count shown, by parsing the
     * displayed text back into a number. Text such as "41" becomes "42". Text that is not a whole
     * number, such as one with a decimal point, does not parse, and the catch leaves it as it was.
     */
    public void increaseFollowers() {
        isFollowing = true;
        try {
            long fansCount = Long.valueOf(followsView.getUpText());
            fansCount++;
            followsView.setUpText(String.valueOf(fansCount));
        } catch (Exception e) {
            followsView.setUpText(followsView.getUpText());
            e.printStackTrace();
        }
        // 保存当前状态
        followIcon.setTag(true);
        followIcon.setImageResource(R.drawable.icon_mini_follow);
    }

    /**
     * Works like increaseFollowers in reverse and never goes below zero: "0" would become -1, so
     * "0" is shown again.
     */
    public void decreaseFollowers() {
        isFollowing = false;
        try {
            long fansCount = Long.valueOf(followsView.getUpText());
            fansCount--;
            if (fansCount >= 0) {
                followsView.setUpText(String.valueOf(fansCount));
            } else {
                followsView.setUpText(String.valueOf(0));
            }
        } catch (Exception e) {
            followsView.setUpText(followsView.getUpText());
            e.printStackTrace();
        }
        // The tag records the new follow state on the icon, as increaseFollowers does.
        followIcon.setTag(false);
        followIcon.setImageResource(R.drawable.icon_mini_unfollow);
    }


    /**
     * Handles results by message code: 342 carries fresh user data, -3424 and -518 are logged
     * failures, 350 is a report response, 352 a block result and 353 a mute result. Fresh data is
     * bound only while the card is attached, and always together with the uid field.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 342: // 获取用户信息成功
                    // The new bean goes through bindUserInfo, which also makes it the current
                    // userInfo.
                    if (msg.obj != null && msg.obj instanceof UserInfoData && !isDetached) {
                        UserInfoBean userInfo = ((UserInfoData) msg.obj).getUserInfo();
                        bindUserInfo(userInfo, uid);
                    }
                    break;
                case -3424: //获取用户信息失败
                case -518:
                    LogUtil.debug("debug_log","MiniCardDialogFragment--> 获取用户信息失败");
                    break;
                case 350: //举报用户成功
                    if (msg.obj != null && msg.obj instanceof ReportResponseInfo) {
                        ReportResponseInfo reportResponse = (ReportResponseInfo) msg.obj;
                        // The host is notified only when the report response's state is true.
                        if (reportResponse.isState()) {
                            if (callback != null) {
                                callback.onReported();
                            }

                        }
                    }
                    break;
                case 352: // 列入黑名单成功

                    if (msg.obj != null && msg.obj instanceof RelationResult) {
                        RelationResult result = (RelationResult) msg.obj;
                        if (result.isSuccess()) {
                            // The result's data is given to the host as the blocked user's id.
                            ToastUtil.show(FacebookSdk.getApplicationContext(),"拉黑成功");
                            if (callback != null) {
                                callback.onUserBlocked(result.getData());
                            }
                        }
                    }
                    break;
                case 353: // 禁言成功
                    if (msg.obj != null && msg.obj instanceof RelationResult) {
                        RelationResult result = (RelationResult) msg.obj;
                        if (result.isSuccess()) {
                            ToastUtil.show(FacebookSdk.getApplicationContext(),"禁言成功");
                            if (callback != null) {
                                callback.onMuted();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Block and mute menu for types 2 and 3, keyed by the order of menuItems. Block adds the user
     * to the IM blacklist with the room id; on success it shows a toast and passes the bean's uid
     * to the host. Mute goes through userReportManager. The menu closes as soon as a request
     * starts, without waiting for its result.
     */
    private void showBlockDialog() {
        DialogUtil.createRecyclerListDialog(getActivity(), "", menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.debug("debug_log","MiniCardDialogFragment --> block " + which + " 房间id = " + roomId);
                if (which == 0) {
                    ImUtil.setBlackList(true, userInfo.getUid(), roomId, new ImUtil.BlackListCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.show(FacebookSdk.getApplicationContext(),"拉黑成功");
                            if (callback != null) {
                                callback.onUserBlocked(userInfo.getUid());
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });

                    dialog.dismiss();
                } else if (which == 1) {
                    userReportManager.mute(userInfo.getUid(), roomId);
                    dialog.dismiss();
                }
            }
        }, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reports the card's uid argument with one of three fixed reasons, sending the same string the
     * list shows at the chosen index. The dialog closes before the request is made.
     */
    private void showReportDialog() {
        String[] reportReasons = new String[]{getString(R.string.streamer_nudity), getString(R.string.streamer_violent), getString(R.string.streamer_hate)};

        DialogUtil.showListDialog(getActivity(), getString(R.string.mini_card_dialog_title), reportReasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    userReportManager.report(uid, "", getString(R.string.streamer_nudity));
                } else if (which == 1) {
                    userReportManager.report(uid, "", getString(R.string.streamer_violent));
                } else if (which == 2) {
                    userReportManager.report(uid, "", getString(R.string.streamer_hate));
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.debug("debug_log","MiniCardDialogFragment --> onDetach()");
        // From here on, handler stops binding user data that arrives late.
        isDetached = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("debug_log","MiniCardDialogFragment--> onDestory()");
        // Removes the page listener that initViews added.
        imagePager.removeOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.debug("debug_log","MiniCardDialogFragment --> onPageSelected  position = " + position);
        // The drag checker compares this index with the last page.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pager adapter whose page count and URLs come from the list it was given, which is the
     * fragment's imageUrls. Each page is a plain ImageView.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private List<String> urls;

        public ImagePagerAdapter(List<String> urls) {
            LogUtil.debug("debug_log","MiniCardDialogFragment --> ImagePagerAdapter构造方法");
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return urls != null ? urls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check finds
            // the matching page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtil.debug("debug_log","MiniCardDialogFragment --> instantiateItem()");
            // Each page fills the pager, and FIT_XY stretches the image to fit without keeping its
            // aspect ratio.
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            container.addView(imageView);
            // Glide caches the source image on disk but skips the memory cache, so a page that is
            // created again loads from disk.
            Glide.with(getContext()).load(urls.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem created for this position.
            container.removeView((View) object);
        }
    }

    /** 显示拉黑或举报菜单 */
    private void showUserMenu(final String uid, final String username) {
        // These local items hide the menuItems field. Index 0 is block and 1 is report, which the
        // switch below matches.
        String[] menuItems = {
                App.getAppContext().getString(R.string.common_button_block),
                App.getAppContext().getString(R.string.profile_menu_report)
        };
        String cancel = App.getAppContext().getString(R.string.common_button_cancel);
        DialogUtil.showListDialogWithCancel(getActivity(), null, menuItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showBlockConfirm(uid, username);
                                break;
                            case 1:
                                // Compares the uid field with the parameter. When they match, it
                                // uses the fixed three-reason dialog that reports through
                                // userReportManager. Otherwise it uses the resource reason list
                                // that reports through NetRequestManager.
                                if (MiniCardDialogFragment.this.uid.equals(uid)) {
                                    showReportDialog();
                                } else {
                                    showReportReasons(uid);
                                }
                                break;
                            default:
                                break;
                        }

                        // The menu closes after any choice, including an index the switch does not
                        // handle.
                        dialog.dismiss();
                    }
                }, cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Asks for confirmation, with the user name in the title. On confirm it adds the user to the
     * IM blacklist with room id "0", and runs blockUser only if that succeeds.
     */
    private void showBlockConfirm(final String uid, String userName) {
        String title = App.getAppContext().getString(R.string.common_block_popupTitle, userName);
        String text = App.getAppContext().getString(R.string.common_block_popupText);
        String block = App.getAppContext().getString(R.string.common_button_block);
        String cancel = App.getAppContext().getString(R.string.common_button_cancel);
        // Shows the dialog with the attached context, while its strings come from the application
        // context.
        DialogUtil.showTwoButtonDialog(appContext, title, text, block,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ImUtil.setBlackList(true, uid, "0", new ImUtil.BlackListCallback() {
                            @Override
                            public void onSuccess() {
                                blockUser(uid);
                            }

                            @Override
                            public void onError() {

                            }
                        });


                    }
                }, cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the blocked toast at once, then runs an RxRetry callable that posts the block event
     * and sets the user's feed posts to status 0. When that update emits, an unfollow message for
     * the uid is posted. The callable returns null; only its side effects are used.
     */
    private void blockUser(final String uid) {
        ToastUtil.showMessage(App.getAppContext(), App.getAppContext().getString(R.string.you_have_blocked_this_user));
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Boolean>() {
            @Override
            public Boolean getValue() throws Exception {
                EventBus.getInstance().post("event_user_block", uid);

                // Both subscription and observation use the io scheduler, so the unfollow message
                // is posted off the main thread.
                FlowDatabaseApi.updateFlowPostStatus(uid, 0)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new rx.functions.Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                Unfollow unfollow = new Unfollow();
                                unfollow.uid = uid;
                                MessagePoster.postUnfollowMsg(unfollow);
                            }
                        });
                return null;
            }
        }).compose(SchedulerTransformer.create()).subscribe();
    }


    private void showReportReasons(final String uid) {
        // Reasons come from the report string array. A valid index sends that reason's text, any
        // other index sends an empty reason, and the dialog then closes.
        final String[] reasons = appContext.getResources().getStringArray(R.array.report_resons);
        DialogUtil.createRecyclerListDialog(appContext, null, reasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0 && which < reasons.length) {
                    reportUser(uid, "", reasons[which]);
                } else {
                    reportUser(uid, "", "");
                }
                dialog.dismiss();
            }
        }, App.getAppContext().getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }


    private void reportUser(String uid, String contentId, String reason) {
        // Sends the report through NetRequestManager. Only a successful response shows a toast,
        // which is moved to the UI thread; a failed request shows nothing.
        NetRequestManager.reportContent(appContext, uid, contentId, reason, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    LogUtil.debug("debug_log", " --> 举报成功");
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMessage(App.getAppContext(),App.getAppContext().getString(R.string.flow_report_flow_success));
                        }
                    });
                }
                // The body is closed on every response so its connection is released. By then any
                // success toast has already been posted.
                response.body().close();
            }
        });
    }

    /**
     * Follow for type 4, which acts only while the bean says not following (isFollow 0). A
     * successful response shows a toast, switches the icon and sets isFollow to 1, so a second tap
     * sends nothing. A failure sets the icon back to unfollow.
     */
    private void followUser() {
        if(userInfo.getIsFollow()==0) {
            RelationshipUtil.follow2(userInfo.getUid(), new RelationshipUtil.ResultCallback2<RelationResponse>() {
                @Override
                public void onSuccess2(RelationResponse response) {

                    if (response.isSuccessful()) {
                        ToastUtil.showMessage(appContext, appContext.getString(R.string.following_anchor));

                        setFollowIcon(true);

                        userInfo.setIsFollow(1);// 更新关注状态
                    }

                }

                @Override
                public void onFailure(Throwable e) {
                    setFollowIcon(false);
                }
            });
        }
    }

    /** 发送问候语，失败时提示原因 */
    private void sendWydGreeting() {
        // Reads the greeting result code from the bean; getWyd() is used directly, so the bean
        // must carry a greeting object.
        int code = userInfo.getWyd().getRet();
        // Code 1000, with no greeting yet sent from this card: the icon turns gray and wydPending
        // is cleared before the request, so repeated taps cannot send twice. On success the code
        // becomes 1003, which bindUserInfo shows as gray, and the code is posted on the event bus.
        if (code == 1000 && wydPending){
            atUserIcon.setImageResource(R.drawable.icon_wyd_gray_mini);
            wydPending = false;
            ImUtil.reportWyd(getActivity(),userInfo.getUid(), new ImUtil.WydCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showMessage(getActivity(), sentToast);
                    userInfo.getWyd().setRet(1003);
                    EventBus.getInstance().post("event_wyd_code", 1003);
                }

                @Override
                public void onFailure(int code) {
                    showWydError(code);
                }
            });
        } else if (code != 1003 && atUserIcon.getDrawable() != ContextCompat.getDrawable(appContext, R.drawable.icon_wyd_gray_mini)){
            //状态图片不为问候按钮，则弹出错误提示
            showWydError(userInfo.getWyd().getRet());
        }
    }

    /** 显示问候失败提示 */
    private void showWydError(int code) {
        // 1002 shows the ten-times text, 1003 the already-sent text and 1004 the block alert. Any
        // other code shows nothing.
        if (code == 1002) {
            ToastUtil.showMessage(getActivity(), tenTimesToast);
        } else if (code == 1003) {
            ToastUtil.showMessage(getActivity(), alreadySentToast);
        } else if (code == 1004) {
            ToastUtil.showMessage(getActivity(), blockAlertToast);
        }
    }


    // 拉黑、举报、禁言结果的回调
    public interface MiniCardCallback {
        /**
         * Receives the blocked uid: from the bean in showBlockDialog, or from the result data in
         * handler.
         */
        void onUserBlocked(String uid);

        /**
         * Called only for a report response whose state is true.
         */
        void onReported();

        /**
         * Called when a mute result reports success.
         */
        void onMuted();
    }
}
