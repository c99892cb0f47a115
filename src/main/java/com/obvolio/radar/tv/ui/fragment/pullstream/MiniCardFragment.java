/*
 * Shows one user's profile card, built from the UserInfoBean kept in the fragment arguments.
 * onCreate reads the user, and onActivityCreated binds the views and then the click listeners.
 * onClick routes each click by view id: root and cancel hide the card, the report icon slides the
 * report layout in, and the follower and favorites counts open their lists. The mention view hides
 * the card and broadcasts the user, and the follow view hands the follow state to the host.
 * hideCard slides the info view up and the report layout down together, then asks the host to
 * remove the card.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import com.obvolio.radar.tv.ui.activity.search.FriendSearchView;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Mini profile card. Its host activity must be a FriendSearchView, because follow clicks and the
 * end of the hide animation cast to it. A host that is an ActionListener is told of the clicks, and
 * reports the user whose id the report view carries as its tag.
 */
public class MiniCardFragment extends Fragment implements View.OnClickListener{

    /**
     * Uid of the shown user, copied in onCreate; stays null if the arguments hold no user. It
     * becomes the report view's tag and the records target.
     */
    private String userId;
    private UserInfoBean userInfo;

    private CircleImageView avatarImage;
    private ImageView levelIcon;
    private ImageView authorizedIcon;
    private ImageView reportIcon;
    private TextView nickNameText;
    private TextView idText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private ViewGroup followInfoLayout;
    private MiniCardFollowAndFavoritesView likesView;
    private MiniCardFollowAndFavoritesView followsView;
    private MiniCardFollowAndFavoritesView favoritesView;
    private View atUserView;
    private TextView atUserText;
    private View followView;
    private ImageView followButtonIcon;
    private TextView followText;
    private LinearLayout reportLayout;
    private TextView blockText;
    private TextView reportText;
    private TextView cancelText;
    private View infoView;
    private FrameLayout rootLayout;
    /**
     * True only when getIsFollow() returns 1; read once in onCreate and passed as is to the host
     * on a follow click.
     */
    private boolean isFollowing;
    private ActionListener actionListener;
    private TextView signatureText;
    private TextView starBucksText;
    private boolean canDismiss = true;
    private ImageView streamerLevelIcon;
    /**
     * Built on the first hideCard call and reused after that.
     */
    private AnimatorSet hideAnimator;
    private LinearLayout contributionLayout;
    private ContributorsView contributorsView;
    private TextView contributorText;
    private ImageView contributorArrow;
    private TextView userTitleText;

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
        if (getArguments() != null) {
            userInfo = (UserInfoBean) getArguments().getSerializable("userinfo");
        }
        // Without a user in the arguments, userId stays null and isFollowing false.
        if (userInfo != null) {
            userId = userInfo.getUid();
            isFollowing = userInfo.getIsFollow() == 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mini_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must come first, because bindListeners attaches to the fields it fills; both
        // rely on getView(), which is set once onCreateView has returned.
        bindViews();
        bindListeners();
    }

    private void bindViews(){

        avatarImage = getView().findViewById(R.id.circle_iv_head_portrait);
        authorizedIcon = getView().findViewById(R.id.authorized_iv_mini);

        reportIcon = getView().findViewById(R.id.mini_info_report);

        nickNameText = getView().findViewById(R.id.mini_info_nick_name);

        idText = getView().findViewById(R.id.mini_card_id);

        locationLayout = getView().findViewById(R.id.mini_info_location_layout);

        locationText = getView().findViewById(R.id.mini_info_location);

        followInfoLayout = getView().findViewById(R.id.follow_info_layout);

        likesView = getView().findViewById(R.id.mini_card_info_likes);

        followsView = getView().findViewById(R.id.mini_card_info_follows);

        favoritesView = getView().findViewById(R.id.mini_card_info_favorites);

        atUserView = getView().findViewById(R.id.at_user);
        atUserText = getView().findViewById(R.id.at_user_text);

        followView = getView().findViewById(R.id.mini_card_fragment_follow);

        followButtonIcon = getView().findViewById(R.id.mini_info_follow_button);

        followText = getView().findViewById(R.id.mini_card_info_follow_text);

        reportLayout = getView().findViewById(R.id.fragment_mini_info_card_report_layout);

        blockText = getView().findViewById(R.id.fragment_mini_info_card_report_layout_block);
        // The block option starts hidden, so its click case runs only if the view is made visible
        // elsewhere.
        blockText.setVisibility(View.GONE);
        reportText = getView().findViewById(R.id.fragment_mini_info_card_report_layout_report);
        // userId is already set here, since onCreate runs before onActivityCreated.
        reportText.setTag(userId);

        cancelText = getView().findViewById(R.id.fragment_mini_info_card_report_layout_cancel);

        infoView = getView().findViewById(R.id.mini_card_info_view);

        streamerLevelIcon = getView().findViewById(R.id.streamer_level);

        levelIcon = getView().findViewById(R.id.level_icon);

        rootLayout = getView().findViewById(R.id.fragment_mini_card_root);

        signatureText = getView().findViewById(R.id.mini_card_signature);

        starBucksText = getView().findViewById(R.id.mini_card_star_bucks_value);

        likesView.setDownText(R.string.me_likes);
        followsView.setDownText(R.string.me_menu_followers);
        favoritesView.setDownText(R.string.me_menu_following);

        // The card opens with the report layout gone.
        hideReportLayout();

        if (PromotionManager.isCachedEventOn()) {
        }

        contributionLayout = getView().findViewById(R.id.layout_contribution);
        contributorsView = getView().findViewById(R.id.contributors_view);
        contributorText = getView().findViewById(R.id.profile_contributor);
        contributorArrow = getView().findViewById(R.id.profile_contributor_arrow);

        contributorText.setTextColor(Color.parseColor("#ACACAC"));
        contributorArrow.setImageResource(R.drawable.icon_arrow_grey);

        userTitleText = getView().findViewById(R.id.user_title);
    }

    private void bindListeners(){

        blockText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        atUserView.setOnClickListener(this);
        followView.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        infoView.setOnClickListener(this);
        followsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        atUserView.setOnClickListener(this);
        // The contribution layout has its own listener, so its clicks skip onClick and are not
        // passed to actionListener.
        contributionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });
    }

    public void openRecords(){
        RecordsActivity.start(getActivity(), userId,false,3);
    }

    public ObjectAnimator createSlideUpAnimator(View view){
        // The values are fixed when the animator is made: from 0 to minus the current height. A
        // 400 px view ends 400 px above its resting place, and a view not yet laid out (height 0)
        // does not move.
        return ObjectAnimator.ofFloat(view,"translationY",0,-view.getHeight());
    }

    public ObjectAnimator createSlideDownAnimator(View view){
        // Mirror of the slide-up: from 0 down by the view's height.
        return ObjectAnimator.ofFloat(view,"translationY",0,view.getHeight());
    }

    public ObjectAnimator createSlideInAnimator(View view){
        // Starts one height below the resting place and ends on it, e.g. from 300 to 0 for a 300
        // px layout.
        return ObjectAnimator.ofFloat(view,"translationY",view.getHeight(),0);
    }

    /**
     * <ul>
     * <li>展开举报布局</li>
     * </ul>
     *
     */
    public void showReportLayout(){

        // Made visible before the animator starts so the slide can be seen; a layout not yet
        // measured has height 0 and appears in place without sliding.
        reportLayout.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = createSlideInAnimator(reportLayout);

        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {


            }
        });
    }

    /**
     * <ul>
     * <li>隐藏举报布局</li>
     * </ul>
     *
     */
    public void hideReportLayout(){

        reportLayout.setVisibility(View.GONE);

        ObjectAnimator objectAnimator = createSlideInAnimator(reportLayout);

        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    public void hideCard(){

        // Built once so repeated calls share one animator, which lets the isRunning check below
        // ignore taps during the slide.
        if (hideAnimator == null) {
            AnimatorSet hideCardAnimator = new AnimatorSet();
            // Both slides run together for 300 ms; their distances are the heights at the first
            // call and are not updated on later calls.
            hideCardAnimator.playTogether(createSlideUpAnimator(infoView), createSlideDownAnimator(reportLayout));
            hideCardAnimator.setDuration(300);
            hideCardAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            hideCardAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the fragment is still attached, the host removes the card; any exception,
                    // such as a failed cast or a null activity, is printed and not thrown.
                    try {
                        if (!isDetached()) {
                            ((FriendSearchView) getActivity()).hideMiniInfo(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            hideAnimator = hideCardAnimator;
        }

        // A call during the slide does nothing; a call after it has ended starts it again from the
        // beginning.
        if (hideAnimator.isRunning()) {
            return;
        }

        hideAnimator.start();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host context implementing ActionListener is kept; otherwise actionListener stays
        // null and clicks run only their own case.
        if (context instanceof ActionListener) {
            actionListener = (ActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {



        // The listener sees every click routed here before the card acts on it, including the root
        // and cancel views.
        if(actionListener != null){
            actionListener.onAction(v);
        }

        switch (v.getId()){

            case R.id.fragment_mini_card_root:


                hideCard();


                break;

            case R.id.fragment_mini_info_card_report_layout_block:

                // Block only shows a toast.
                ToastUtil.show(getContext(),"block");


                break;
            case R.id.fragment_mini_info_card_report_layout_cancel:


                hideCard();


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
            case R.id.at_user:
                //@别人
                hideCard();
                // The card hides first. The broadcast stays inside the app, going only to
                // receivers registered with LocalBroadcastManager for this action, and carries the
                // whole user under "user_info".
                Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
                intent.putExtra("user_info", userInfo);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                break;
            // Hands the current follow state and the uid to the host, which decides what to do;
            // isFollowing is not changed here.
            case R.id.mini_card_fragment_follow:
                ((FriendSearchView)getActivity()).onFollowChanged(isFollowing,userId);
                break;


        }
    }

    private void openFavorites() {

        // Returns quietly when there is no user or the fragment has no activity.
        if(userInfo == null || getActivity() == null) return;

        FavoritesActivity.start(getActivity(), userInfo.getUid(), false);


    }

    private void openFollowers() {


        // Also returns when the uid is empty, a check openFavorites does not make.
        if(userInfo == null || getActivity() == null || TextUtils.isEmpty(userInfo.getUid())) return;

        FollowersActivity.start(getActivity(), userInfo.getUid(), false);

    }

    public static interface ActionListener{

        /**
         * Gets the clicked View itself, so a receiver tells clicks apart by its id or tag.
         */
        public void onAction(View v);
    }




}
