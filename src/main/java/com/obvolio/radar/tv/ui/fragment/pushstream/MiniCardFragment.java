/*
 * Builds a user's profile card from the UserInfoBean given to newInstance and routes taps on its
 * parts. onCreate reads the user, the id and the follow state from the arguments.
 * onActivityCreated then binds the views, tags the block and mute views with that id, and sets
 * this fragment as their click listener. Taps dismiss the card, slide the report sheet in, open
 * the followers or favorites screen, broadcast a mention of the user, or pass a follow request to
 * the host. The contribution row opens the records screen through its own listener.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchPresenter;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

/**
 * Shows a user's mini card. Every click routed through onClick reaches actionListener (the host,
 * when it is a MiniCardActionListener) first and is then handled here; the host blocks or mutes the
 * user whose id the block and mute views carry as their tag. The host activity must be a
 * FriendSearchPresenter, because dismissing and following cast getActivity() to it.
 */
public class MiniCardFragment
        extends Fragment
        implements View.OnClickListener {
    private ImageView avatarImage;
    private TextView nickName;
    private TextView cardId;
    private LinearLayout locationLayout;
    private TextView locationText;
    private MiniCardFollowAndFavoritesView likesView;
    private MiniCardFollowAndFavoritesView followsView;
    private MiniCardFollowAndFavoritesView favoritesView;
    private View atUserView;
    private View followView;
    private ImageView followButton;
    private LinearLayout reportLayout;
    private TextView blockText;
    private TextView reportText;

    private TextView cancelText;
    private View infoView;
    private ImageView streamerLevelIcon;
    private ImageView levelIcon;
    private FrameLayout rootLayout;

    private ImageView authorizedIcon;
    private ImageView reportButton;
    private TextView followText;
    private TextView signatureText;
    private TextView starBucksValue;


    private MiniCardActionListener actionListener;
    private UserInfoBean userInfo;
    /**
     * Read once in onCreate, where 1 means following, and passed unchanged to the host on every
     * follow tap; nothing in this class updates it.
     */
    private boolean isFollowing;
    /**
     * Null when no user was supplied. It becomes the tag on the block and mute views and the id
     * used for records and follow requests.
     */
    private String userId;
    private LinearLayout contributionLayout;
    private ContributorsView contributorsView;
    private TextView contributorText;
    private ImageView contributorArrow;
    private TextView userTitle;
    private ViewGroup followInfoLayout;

    public MiniCardFragment() {
    }

    /**
     * The card of that user. The user goes into the arguments, so it is still there when the
     * fragment is re-created; onCreate reads it back under the same "userinfo" key.
     */
    public static MiniCardFragment newInstance(UserInfoBean userInfo) {
        Bundle args = new Bundle();
        args.putSerializable("userinfo", userInfo);
        MiniCardFragment fragment = new MiniCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no stored user, userId stays null and isFollowing stays false.
        if (getArguments() != null) {
            userInfo = (UserInfoBean) getArguments().getSerializable("userinfo");
        }
        if (userInfo != null) {
            userId = userInfo.getUid();
            isFollowing = userInfo.getIsFollow() == 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mini_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 视图元素绑定
        bindViews();
        // Listeners are attached only after bindViews, because bindListeners reads the fields it
        // sets; onCreate has already set userId for the tags.
        bindListeners();
    }

    private void bindViews() {
        avatarImage = getView().findViewById(R.id.circle_iv_head_portrait);
        authorizedIcon = getView().findViewById(R.id.authorized_iv_mini);
        reportButton = getView().findViewById(R.id.mini_info_report);
        nickName = getView().findViewById(R.id.mini_info_nick_name);
        cardId = getView().findViewById(R.id.mini_card_id);
        locationLayout = getView().findViewById(R.id.mini_info_location_layout);
        locationText = getView().findViewById(R.id.mini_info_location);
        followInfoLayout = getView().findViewById(R.id.follow_info_layout);
        likesView = getView().findViewById(R.id.mini_card_info_likes);
        followsView = getView().findViewById(R.id.mini_card_info_follows);
        favoritesView = getView().findViewById(R.id.mini_card_info_favorites);
        atUserView = getView().findViewById(R.id.at_user);
        followView = getView().findViewById(R.id.mini_card_fragment_follow);
        followButton = getView().findViewById(R.id.mini_info_follow_button);
        followText = getView().findViewById(R.id.mini_card_info_follow_text);
        reportLayout = getView().findViewById(R.id.fragment_mini_info_card_report_layout);
        blockText = getView().findViewById(R.id.fragment_mini_info_card_report_layout_block);
        // userId comes from onCreate, which runs before this; the tag lets whoever receives this
        // view in onAction read the user id from it.
        blockText.setTag(userId);
        reportText = getView().findViewById(R.id.fragment_mini_info_card_report_layout_report);
        reportText.setTag(userId);
        // The view keeps the report id but shows the mute label.
        reportText.setText(getString(R.string.mute));
        cancelText = getView().findViewById(R.id.fragment_mini_info_card_report_layout_cancel);
        infoView = getView().findViewById(R.id.mini_card_info_view);
        streamerLevelIcon = getView().findViewById(R.id.streamer_level);
        levelIcon = getView().findViewById(R.id.level_icon);

        rootLayout = getView().findViewById(R.id.fragment_mini_card_root);
        signatureText = getView().findViewById(R.id.mini_card_signature);

        starBucksValue = getView().findViewById(R.id.mini_card_star_bucks_value);
        likesView.setDownText(R.string.me_likes);
        followsView.setDownText(R.string.me_menu_followers);
        favoritesView.setDownText(R.string.me_menu_following);

        // The sheet starts hidden until showReportLayout reveals it.
        hideReportLayout();

        if (PromotionManager.isCachedEventOn()) {

        }

        contributionLayout = getView().findViewById(R.id.layout_contribution);
        contributorsView = getView().findViewById(R.id.contributors_view);
        contributorText = getView().findViewById(R.id.profile_contributor);
        contributorArrow = getView().findViewById(R.id.profile_contributor_arrow);
        contributorText.setTextColor(Color.parseColor("#ACACAC"));
        contributorArrow.setImageResource(R.drawable.icon_arrow_grey);

        userTitle = getView().findViewById(R.id.user_title);

    }

    private void bindListeners() {
        blockText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        atUserView.setOnClickListener(this);
        followView.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        infoView.setOnClickListener(this);
        followsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        atUserView.setOnClickListener(this);
        // This row has its own listener, so its taps skip onClick and never reach actionListener.
        contributionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });
    }

    /**
     * Passes userId, which is null when no user was given.
     */
    public void openRecords() {
        RecordsActivity.start(getActivity(),
            userId,
            false,
            3);
    }

    /**
     * Slides from one own height below to the resting position: a sheet 200 px tall starts at
     * translationY 200 and ends at 0. A view not yet laid out has height 0 and does not move.
     */
    public ObjectAnimator createTranslateAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
    }

    /**
     * Made visible before the 300 ms animation starts, so the sheet is seen sliding up into place.
     */
    public void showReportLayout() {
        reportLayout.setVisibility(View.VISIBLE);

        ObjectAnimator mTranslate = createTranslateAnimator(reportLayout);
        mTranslate.setDuration(300);
        mTranslate.setInterpolator(new AccelerateDecelerateInterpolator());
        mTranslate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mTranslate.start();
    }

    /**
     * Hides the sheet at once by setting GONE.
     */
    public void hideReportLayout() {
        reportLayout.setVisibility(View.GONE);

        ObjectAnimator mTranslate = createTranslateAnimator(reportLayout);
        mTranslate.setDuration(300);
        mTranslate.setInterpolator(new AccelerateDecelerateInterpolator());
        mTranslate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    /**
     * Hides the card body and the sheet locally before the host closes the card through
     * hideMiniInfo(true).
     */
    public void dismissCard() {
        infoView.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);
        ((FriendSearchPresenter) getActivity()).hideMiniInfo(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves actionListener null, and onClick then does only its own handling.
        if (context instanceof MiniCardActionListener) {
            actionListener = (MiniCardActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onAction(v);
        }
        // Both the background and the sheet's cancel option dismiss the card. Taps on the card
        // body and on block and mute fall to the default case and reach only actionListener.
        switch (v.getId()) {
            case R.id.fragment_mini_card_root:
                dismissCard();
                break;
            case R.id.fragment_mini_info_card_report_layout_cancel:
                dismissCard();
                break;
            case R.id.mini_info_report:
                showReportLayout();
                break;
            case R.id.mini_card_info_follows:
                openFollowers();
                break;
            case R.id.mini_card_info_favorites:
                openFavorites();
                break;
            // The card is hidden before the mention goes out. LocalBroadcastManager delivers only
            // to receivers registered in this app's process, with the whole user bean under
            // "user_info".
            case R.id.at_user:
                dismissCard();
                Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
                intent.putExtra("user_info", userInfo);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                break;
            // The host decides between follow and unfollow from isFollowing as read at creation.
            case R.id.mini_card_fragment_follow:
                ((FriendSearchPresenter) getActivity()).onFollowClicked(isFollowing, userId);
                break;
            default:
                break;
        }
    }

    private void openFavorites() {
        // Skipped when no user was given or the fragment is detached, since getActivity() is then
        // null.
        if (userInfo != null && getActivity() != null) {
            FavoritesActivity.start(getActivity(), userInfo.getUid(), false);
        }
    }

    private void openFollowers() {
        // Also requires a non-empty uid, which openFavorites does not check.
        if (userInfo != null && getActivity() != null && !TextUtils.isEmpty(userInfo.getUid())) {
            FollowersActivity.start(getActivity(), userInfo.getUid(), false);
        }
    }

    /**
     * onAttach takes this from the host context when the host implements it.
     */
    public interface MiniCardActionListener {
        public void onAction(View view);
    }
}
