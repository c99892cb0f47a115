/*
 * Shows another user's profile card. onCreate reads the viewed id and optional preview fields from
 * the launching Intent, fills the card from them at once, then asks UserInfoPresent for the full
 * record, which arrives through onGetUserInfoSuccess and is written to the views by setUserInfo.
 * The loaded bean in userInfo is the shared state: most click handlers do nothing until it exists,
 * and its is_follow flag decides whether the follow button follows directly or asks before
 * unfollowing. Follow results update the follower count and button in place, from RelationshipUtil
 * callbacks, handler messages or BlacklistManager friend events. onDestroy stops loading, clears
 * the handler and unregisters the observer.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.present.privacy.UserInfoPresent;
import com.obvolio.radar.tv.present.privacy.view.UserInfoView;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.UserSettingActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;

/**
 * Plays three roles: click listener for the card's controls, UserInfoView target for the loader's
 * result, and friend-list listener registered with BlacklistManager for the activity's lifetime.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, UserInfoView,
        BlacklistManager.FriendListListener {

    private ImageView navBack;
    private ImageView navRight;

    private ImageView anchorLevelIcon;
    private TextView locationText;
    private ImageView locationIcon;

    private View miniCardLayout;
    private CircleImageView avatarView;
    private ImageView authorizedIcon;
    private ImageView miniUserLevelIcon;
    private TextView nickNameText;
    private TextView cardIdText;
    private TextView cardSignatureText;
    private LinearLayout userTextInfoLayout;
    private ViewGroup likeFollowLayout;

    private View followLayout;
    private View friendLayout;

    private ImageView followIcon;
    private ImageView friendIcon;
    private TextView friendText;
    private TextView followText;
    private TextView liveStateView;

    private MiniCardFollowAndFavoritesView likesCard;
    private MiniCardFollowAndFavoritesView favoritesCard;
    private MiniCardFollowAndFavoritesView followersCard;

    private LinearLayout contributionLayout;
    private ContributorsView contributorsView;
    private TextView userTitleView;

    /**
     * Viewed user's id, taken from the Intent. When it is empty onCreate returns early, so every
     * view field, userInfoPresenter and userInfoLoader stay null.
     */
    private String lid;

    /**
     * Built with the handler below, so its results come back through handleMessage; onDestroy
     * stops it.
     */
    private com.obvolio.radar.tv.service.userinfo.controller.UserInfoController userInfoPresenter;

    /**
     * Any message first makes the follow button clickable again, so a cancelled or finished
     * request never leaves it locked. The two known codes then apply a follow or unfollow result
     * exactly as the RelationshipUtil callbacks do.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            followLayout.setClickable(true);
            switch (msg.what) {
                // The log text tags this code as a follow success; 349 below is tagged as an
                // unfollow success.
                case 348:
                    LogUtil.debug("debug_log", "ProfileActivity-->MSG_FOLLOW_SUCCESS");
                    // The followers count is adjusted in place rather than reloaded. Text that
                    // EmailValidator.isDigitsOnly rejects is left untouched, so the shown count can
                    // differ from the server until the next load.
                    String textBeforeFollow = followersCard.getUpText();
                    if (EmailValidator.isDigitsOnly(textBeforeFollow)) {// 当前是否是数字
                        // Example: a shown count of "12" parses to 12, becomes 13 and is written
                        // back as "13".
                        int follow = Integer.valueOf(textBeforeFollow).intValue();
                        follow++;
                        followersCard.setUpText(follow + "");
                    }
                    // The button look is updated before the flag; toggleFollow reads the flag on
                    // the next tap, so after this a tap asks to unfollow.
                    setFollowImage(1);
                    userInfo.setIs_follow(1);
                    break;
                case 349:
                    LogUtil.debug("debug_log", "ProfileActivity-->MSG_UNFOLLOW_SUCCESS");
                    String textBeforeUnfollow = followersCard.getUpText();
                    if (EmailValidator.isDigitsOnly(textBeforeUnfollow)) {
                        // Mirror of the follow case: "13" becomes "12".
                        int follow = Integer.valueOf(textBeforeUnfollow).intValue();
                        follow--;
                        followersCard.setUpText(follow + "");
                    }
                    setFollowImage(0);
                    userInfo.setIs_follow(0);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Full record from the server; null until the first successful load, which is why the click
     * paths check it before use.
     */
    private UserInfoGsonBean userInfo;
    /**
     * Optional "featured_item" extra. A live_status of 1 shows the live badge and makes the avatar
     * open the live room instead of the image view.
     */
    private FeaturedItemInfo featuredItem;


    /**
     * Loads the record and reports back through onGetUserInfoSuccess or onGetUserInfoError;
     * detached in onDestroy.
     */
    private UserInfoPresent userInfoLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets the enter animation before the activity is created, pairing with the exit animation
        // set in finish.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        lid = getIntent().getStringExtra(com.obvolio.radar.tv.constants.UserKeys.uidKey);
        LogUtil.debug("debug_log", "ProfileActivity lid = " + lid);
        // Without an id nothing else is set up: no views are bound, no load starts and no
        // friend-list observer is registered, so only the bare layout shows.
        if (TextUtils.isEmpty(lid)) {
            return;
        }

        Serializable object = getIntent().getSerializableExtra("featured_item");
        if (object != null && object instanceof FeaturedItemInfo) {
            featuredItem = (FeaturedItemInfo) object;
        }

        // Must run before initViews, which uses these preview fields to fill the card before the
        // server answers.
        readIntentExtras();

        initViews();
        bindListeners();

        userInfoPresenter = new com.obvolio.radar.tv.service.userinfo.controller.UserInfoController(this, handler);
        userInfoLoader = new UserInfoPresent(this);

        // Starts the asynchronous load; the card keeps its preview values until setUserInfo runs.
        loadUserInfo(lid);

        // query from uikit
        UserInfoCache.getInstance().fetchUserInfo(lid, null);
        // true registers this activity for friend-list events; onDestroy passes false to remove
        // it.
        BlacklistManager.getInstance().registerObserver(this, true);

    }

    @Override
    public void finish() {
        super.finish();

        // Set after super.finish so the closing slide replaces the default exit animation.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    private String userImage;
    private String userName;
    private int userLevel;
    private String signature;

    /**
     * Preview values from the launcher. Missing strings stay null, and a missing level defaults to
     * 1.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        userImage = intent.getStringExtra("userImg");
        userName = intent.getStringExtra("userName");
        userLevel = intent.getIntExtra("userLevel", 1);
        signature = intent.getStringExtra("signature");
    }

    /**
     * Binds every view and shows the preview data, so it must run after readIntentExtras and
     * before bindListeners, which needs the bound views.
     */
    private void initViews() {
        navBack = (ImageView) findViewById(R.id.nav_back);
        navRight = (ImageView) findViewById(R.id.nav_right);

        anchorLevelIcon = (ImageView) findViewById(R.id.profile_anchor_level);
        locationText = (TextView) findViewById(R.id.profile_location);
        locationIcon = (ImageView) findViewById(R.id.profile_location_image);

        miniCardLayout = findViewById(R.id.minicard_layout);
        avatarView = (CircleImageView) findViewById(R.id.circle_iv_head_portrait);
        authorizedIcon = (ImageView) findViewById(R.id.authorized_iv_mini);
        userTextInfoLayout = (LinearLayout) findViewById(R.id.user_text_info_layout);
        miniUserLevelIcon = (ImageView) findViewById(R.id.mini_user_level);
        nickNameText = (TextView) findViewById(R.id.mini_info_nick_name);
        cardIdText = (TextView) findViewById(R.id.mini_card_id);
        cardSignatureText = (TextView) findViewById(R.id.mini_card_signature);

        likeFollowLayout = (ViewGroup) findViewById(R.id.like_follow_layout);

        friendLayout = findViewById(R.id.profile_friend_layout);
        followLayout = findViewById(R.id.profile_follow_layout);
        followIcon = (ImageView) findViewById(R.id.profile_follow_iv);
        friendIcon = (ImageView) findViewById(R.id.profile_friend_iv);
        followText = (TextView) findViewById(R.id.profile_tv_follow);
        friendText = (TextView) findViewById(R.id.profile_tv_friend);
        followLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);

        likesCard = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_likes);
        favoritesCard = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_favorites);
        followersCard = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_follows);
        likesCard.setUpTextColor(ContextCompat.getColor(this, R.color.white));
        likesCard.setDownTextColor(ContextCompat.getColor(this, R.color.white));
        favoritesCard.setUpTextColor(ContextCompat.getColor(this, R.color.white));
        favoritesCard.setDownTextColor(ContextCompat.getColor(this, R.color.white));
        followersCard.setUpTextColor(ContextCompat.getColor(this, R.color.white));
        followersCard.setDownTextColor(ContextCompat.getColor(this, R.color.white));

        liveStateView = (TextView) findViewById(R.id.live_state);

        // 设置数量对应的名称
        likesCard.setDownText(getString(R.string.me_likes));
        favoritesCard.setDownText(getString(R.string.me_menu_following));
        followersCard.setDownText(getString(R.string.me_menu_followers));

        // Preview text is shown only when an image extra was passed; name and signature are each
        // optional within it. Without an image the text block stays invisible but keeps its space.
        if (userImage != null) {
            avatarView.setVisibility(View.VISIBLE);
            loadAvatar(userImage);

            userTextInfoLayout.setVisibility(View.VISIBLE);
            StreamerImages.setRankImage(this, userLevel, miniUserLevelIcon);

            if (userName != null) {
                nickNameText.setText(userName);
            }
            cardIdText.setText(getString(R.string.text_lid_display, lid));

            if (signature != null) {
                cardSignatureText.setText(signature);
            }
        } else {
            userTextInfoLayout.setVisibility(View.INVISIBLE);
        }

        contributionLayout = (LinearLayout) findViewById(R.id.layout_contribution);
        contributorsView = (ContributorsView) findViewById(R.id.contributors_view);
        userTitleView = (TextView) findViewById(R.id.user_title);

        // For id "3" and for the signed-in account, the counts row and the follow and friend
        // buttons are hidden. setUserInfo later shows the counts row again for every id except
        // "3", while the two buttons stay hidden.
        if ("3".equals(lid)) {
            likeFollowLayout.setVisibility(View.GONE);

            followLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.GONE);
        } else if (lid.equals(CurrentUser.getAccount())) {
            likeFollowLayout.setVisibility(View.GONE);

            followLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The placeholder shows while loading; the loaded image is applied only if the avatar is still
     * visible. Both the preview image and the server image go through here, so two loads can run.
     */
    private void loadAvatar(final String avatarUrl) {
        Glide.with(ProfileActivity.this)
                .load(avatarUrl)
                .placeholder(R.drawable.icon_user_round_default)
                .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(final com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                          final com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                if (avatarView != null && avatarView.getVisibility() == View.VISIBLE) {
                    avatarView.setImageDrawable(resource.getCurrent());
                }
            }
        });
    }

    private void bindListeners() {
        // Settings open only after the record has loaded, with request code 100; onActivityResult
        // reacts to that code.
        navRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {

                    Intent intent = UserSettingActivity.createIntent(ProfileActivity.this, lid, true);
                    startActivityForResult(intent, 100);

                }
            }
        });

        followersCard.setOnClickListener(this);
        favoritesCard.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        contributionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });

    }

    /**
     * Thin wrapper so every load of the record goes through userInfoLoader.
     */
    private void loadUserInfo(String uid) {
        userInfoLoader.loadUserInfo(uid, 1);
    }

    /**
     * Writes a loaded record into the card and keeps it in userInfo. A null bean is ignored and
     * the previous state stays. Also called again by onActivityResult with the same bean after
     * editing its follow flag.
     */
    public void setUserInfo(UserInfoGsonBean bean) {
        if (bean == null) {
            return;
        }
        userInfo = bean;
        // 数量设置
        likesCard.setUpText(CountFormatter.formatFloatCount(bean.getLike()));
        favoritesCard.setUpText(CountFormatter.formatFloatCount(bean.getFavorites()));
        followersCard.setUpText(CountFormatter.formatFloatCount(bean.getFollower()));

        avatarView.setVisibility(View.VISIBLE);

        LogUtil.debug("debug_log", "ProfileActivity-->setUserInfo: img " + bean.getUserimg() + ", \n"
                + userImage);
        if (bean.getUserimg() != null) {
            loadAvatar(bean.getUserimg());
        }

        userTitleView.setText(bean.getUser_title());

        // 昵称 level 是否通过实名认证
        userTextInfoLayout.setVisibility(View.VISIBLE);
        StreamerImages.setLevelIcon(bean.getStreamerExp().getLvl(), anchorLevelIcon);
        StreamerImages.setRankImage(this, bean.getExp().getLvl(), miniUserLevelIcon);

        // The preview name is replaced only when the server name is non-null and different; an
        // equal name leaves the text as set in initViews.
        if (bean.getName() != null && !bean.getName().equals(userName)) {
            nickNameText.setText(bean.getName());
        }

        cardIdText.setText(getString(R.string.text_lid_display, lid));

        String location = bean.getLocation();
        // An empty location hides the pin icon but leaves any earlier text in the location view.
        if (!TextUtils.isEmpty(location)) {
            locationText.setText(location);
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }

        if (bean.getSignature() != null && !bean.getSignature().equals(signature)) {
            cardSignatureText.setText(bean.getSignature());
        }


        LogUtil.debug("debug_log", "ProfileActivity -->获取到用户信息  follow状态 = " + bean.getIs_follow());
        // Drives the follow button from the server flag; values other than 0 and 1 leave the
        // button as it was.
        setFollowImage(bean.getIs_follow());

        miniCardLayout.setVisibility(View.VISIBLE);

        if ("3".equals(lid)) {
            likeFollowLayout.setVisibility(View.GONE);
        } else if (lid.equals(PrefsUtil.getString(this, "uid"))) {
            likeFollowLayout.setVisibility(View.VISIBLE);
        } else {
            likeFollowLayout.setVisibility(View.VISIBLE);
        }

        // Only live_status 1 and 2 change the badge; any other value, or no featured item, keeps
        // its layout visibility.
        if (featuredItem != null && featuredItem.getLive_status() == 1) {
            liveStateView.setVisibility(View.VISIBLE);
        } else if (featuredItem != null && featuredItem.getLive_status() == 2) {
            liveStateView.setVisibility(View.GONE);
        }

        List<ContributionBean> contributorInfoList = bean.getContribution();
        // An empty or null list leaves the contributors view as laid out; a later load with
        // contributors makes it visible.
        if (contributorInfoList != null && contributorInfoList.size() != 0) {
            contributorsView.setPhotoPortrait(contributorInfoList);
            contributorsView.setVisibility(View.VISIBLE);
        }


        // 显示/隐藏 (已)认证图标
        if (bean.getIs_real() == 1) {
            authorizedIcon.setVisibility(View.VISIBLE);
        } else {
            authorizedIcon.setVisibility(View.GONE);
        }

        refreshLayout();
    }


    private void refreshLayout() {

    }



    /**
     * Maps the follow flag to the button look: 1 gives the "Following" style on a dark-text
     * background, 0 the "Follow" style with white text. Any other value only calls refreshLayout.
     */
    private void setFollowImage(int isFollow) {
        LogUtil.debug("debug_log", "ProfileActivity --> setFollowImg()");
        if (isFollow == 1) {
            followIcon.setImageResource(R.drawable.icon_following_3);
            followText.setText("Following");
            followText.setTextColor(Color.parseColor("#000000"));
            followLayout.setBackgroundResource(R.drawable.profile_unfollow_bg);
        } else if (isFollow == 0) {
            followIcon.setImageResource(R.drawable.icon_heart_me);
            followText.setText("Follow");
            followText.setTextColor(Color.parseColor("#ffffff"));
            followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);
        }

        refreshLayout();
    }


    /**
     * Dispatches by view identity, since one listener serves the counts cards, avatar, follow
     * button and friend button.
     */
    @Override
    public void onClick(View v) {
        if (v == followersCard) {
            openFollowers();
        } else if (v == favoritesCard) {
            openFavorites();
        } else if (v == avatarView) {
            handleAvatarClick(avatarView);
        } else if (v == followLayout) {
            toggleFollow();
        } else if (v == friendLayout) {
            if (userInfo != null) {
                // Opens a one-to-one chat with the viewed id, only after the record has loaded.
                ImUtil.openSession(this, lid, SessionTypeEnum.P2P.getValue());
            }
        }
    }

    /**
     * The avatar opens the live room when the featured item is live (status 1); otherwise it opens
     * the full-size image.
     */
    private void handleAvatarClick(View view) {
        if (featuredItem != null && featuredItem.getLive_status() == 1) {
            openLiveRoom();
        } else {
            openAvatarDetail(view);
        }
    }

    private void openLiveRoom() {
        // Passes the whole featured item to the stream launcher; unlike the other click paths this
        // does not wait for userInfo.
        SdkLauncher.goPullStream(this, featuredItem);
    }

    private void openAvatarDetail(View view) {
        if (userInfo != null) {

            Intent intent = ImageDetailActivity.createIntent(ProfileActivity.this, view, userInfo.getUserimg());
            startActivity(intent);

            // Turns off the default transition right after starting the image activity.
            overridePendingTransition(0, 0);
        }
    }

    private void openFavorites() {
        // Uses the uid from the loaded record rather than lid, so nothing opens before the load or
        // when the record has no uid.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
            return;
        }

        Intent intent = new Intent(ProfileActivity.this, FavoritesActivity.class);
        intent.putExtra("ahchor_id_to_favorites", userInfo.getUid());
        startActivity(intent);
    }

    private void openFollowers() {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
            return;
        }

        Intent intent = new Intent(this, FollowersActivity.class);
        intent.putExtra("anchor_id_to_followers", userInfo.getUid());
        startActivity(intent);
    }

    /**
     * A flag of 0 follows at once; any other value goes through the confirmation dialog first.
     */
    private void toggleFollow() {
        if (userInfo != null) {
            if (userInfo.getIs_follow() == 0) {

                // The button is disabled during the request and re-enabled in both callbacks. An
                // unsuccessful response re-enables it but changes neither the count nor the flag.
                followLayout.setEnabled(false);
                RelationshipUtil.follow2(userInfo.getUid(), new RelationshipUtil.ResultCallback2<RelationResponse>(){
                    @Override
                    public void onSuccess2(RelationResponse response) {

                        followLayout.setEnabled(true);

                        if (!response.isSuccessful()) {
                            return;
                        }

                        // Same in-place count update as the handler's follow case, applied only
                        // after a successful response.
                        String textBeforeFollow = followersCard.getUpText();
                        if (EmailValidator.isDigitsOnly(textBeforeFollow)) {// 当前是否是数字
                            int follow = Integer.valueOf(textBeforeFollow).intValue();
                            follow++;
                            followersCard.setUpText(follow + "");
                        }
                        setFollowImage(1);
                        userInfo.setIs_follow(1);
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        followLayout.setEnabled(true);
                    }
                });

            } else {
                // 取消关注
                showUnfollowDialog();

            }

        }

    }

    /**
     * Opens the records screen for the viewed id; the contribution row is its only caller.
     */
    public void openRecords() {
        RecordsActivity.start(this, lid, true, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (userInfoPresenter != null) {
            // Stops the controller first so it delivers no more results to this closing activity.
            userInfoPresenter.stopLoading();
        }

        if (handler != null) {
            // A null token removes every pending message and callback, so a late follow result
            // cannot touch views after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        if (userInfoLoader != null) {
            userInfoLoader.detach();
        }

        // false removes the observer added in onCreate.
        BlacklistManager.getInstance().registerObserver(this, false);

    }

    @Override
    public void onFriendsAdded(List<String> addedOrUpdatedFriends) {
        LogUtil.debug("debug_log",
                "ProfileActivity --> onAddedOrUpdatedFriends()  size = " + addedOrUpdatedFriends.size() +
                        "  account = " + ((addedOrUpdatedFriends != null && addedOrUpdatedFriends.size() > 0) ? addedOrUpdatedFriends.get(0) : 0) +
                        "  lid =" + lid);
        // Only the viewed id matters here. The button look, userInfo.is_follow and the back
        // arrow change together.
        if (addedOrUpdatedFriends.contains(lid)) {
            setFollowImage(1);
            if (userInfo != null) {
                userInfo.setIs_follow(1);
            }
            navBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFriendsRemoved(List<String> deletedFriends) {
        // Only hides the back arrow when the viewed id leaves the list; the follow button and flag
        // are left unchanged.
        if (deletedFriends.contains(lid)) {
            navBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFriendsUpdated(List<String> updatedFriends) {

    }

    @Override
    public void onFriendsCleared(List<String> clearedFriends) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Code 100 comes from the settings button. On RESULT_OK the flag is set to 0 and the whole
        // bean is applied again: a user shown as Following is redrawn with the Follow button,
        // while the follower count is re-formatted from the bean's own follower value.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            userInfo.setIs_follow(0);
            setUserInfo(userInfo);
        }
    }


    @Override
    public void onGetUserInfoSuccess(UserInfoGsonBean userInfo) {
        // Routes every loaded record through setUserInfo so there is one place that fills the
        // card.
        setUserInfo(userInfo);
    }

    @Override
    public void onGetUserInfoError(Throwable t) {

    }


    /**
     * Asks before unfollowing. The confirm button starts the request and closes the dialog right
     * away without waiting for the answer; Cancel only restores clicks on the follow button and
     * closes.
     */
    private void showUnfollowDialog() {
        DialogUtil.showTwoButtonDialog(ProfileActivity.this,
                "Unfollow this user?",
                null,
                "Unfollow",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Disabled for the request and re-enabled in both callbacks, as in the
                        // follow path.
                        followLayout.setEnabled(false);
                        RelationshipUtil.unfollow2(userInfo.getUid(), new RelationshipUtil.ResultCallback2<ObvoLioResponse>(){
                            @Override
                            public void onSuccess2(ObvoLioResponse response) {

                                followLayout.setEnabled(true);

                                if (!response.isSuccessful()) {
                                    return;
                                }

                                // Example: "13" becomes "12" after a successful unfollow; text
                                // that is not all digits stays unchanged.
                                String textBeforeUnfollow = followersCard.getUpText();
                                if (EmailValidator.isDigitsOnly(textBeforeUnfollow)) {
                                    int follow = Integer.valueOf(textBeforeUnfollow).intValue();
                                    follow--;
                                    followersCard.setUpText(follow + "");
                                }
                                setFollowImage(0);
                                userInfo.setIs_follow(0);
                            }

                            @Override
                            public void onFailure(Throwable err) {
                                followLayout.setEnabled(true);
                            }
                        });

                        dialog.dismiss();
                    }
                },
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        followLayout.setClickable(true);
                        dialog.dismiss();
                    }
                }
        );
    }


}
