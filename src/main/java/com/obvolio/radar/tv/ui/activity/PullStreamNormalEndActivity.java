/*
 * End screen shown after watching a live stream. It displays viewer and like counts, a follow
 * button for the anchor whose uid arrives as "end_pull_anchor_uid", and a return button. onCreate
 * asks UserInfoController for the current follow status, and results come back to the handler as
 * Messages. Each handled code passes a boolean to setFollowState, which stores it in isFollowed
 * and swaps the follow icon. Tapping follow sends followUser only while isFollowed is false.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;
import com.obvolio.radar.tv.ui.view.IconTextButton;
import com.obvolio.radar.tv.util.CountFormatter;

/**
 * 结束页面
 */
public class PullStreamNormalEndActivity extends BaseActivity implements View.OnClickListener {

    private String anchorUid;
    private boolean isFollowed;

    private TextView titleView;
    private TextView viewersView;
    private TextView likeView;
    private IconTextButton followButton;
    private TextView returnButton;

    private UserInfoController followPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        anchorUid = getIntent().getStringExtra("end_pull_anchor_uid");

        setContentView(R.layout.activity_pull_stream_normal_end);
        titleView = findViewById(R.id.fragment_pull_stream_normal_end_title);
        viewersView = findViewById(R.id.fragment_pull_stream_normal_end_viewers);
        likeView = findViewById(R.id.fragment_pull_stream_normal_end_like);
        followButton = findViewById(R.id.fragment_pull_stream_normal_end_follow);
        returnButton = findViewById(R.id.fragment_pull_stream_normal_end_return);

        setListeners();
        // The handler field already exists when the controller is built, so the status reply from
        // fetchStatus has somewhere to land.
        followPresenter = new UserInfoController(getApplication(), handler);
        followPresenter.fetchStatus(anchorUid);
        this.showStats();
    }

    private void showStats() {
        // Each count and its label are combined into one text in two colors: the number in red,
        // the word in white.
        viewersView.setText(CountFormatter.buildTwoColorText("9,454,154", "viewed", getResources().getColor(R.color.live_star_red), getResources().getColor(R.color.live_starwhite)));
        likeView.setText(CountFormatter.buildTwoColorText("9,454,154", "liked", getResources().getColor(R.color.live_star_red), getResources().getColor(R.color.live_starwhite)));
    }

    private void setListeners() {
        followButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    private void showFollowedIcon() {
        followButton.setIcon(R.drawable.icon_live_follow_btn_focus);
    }

    private void showUnfollowIcon() {
        followButton.setIcon(R.drawable.unfollow);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_pull_stream_normal_end_follow:
                // Once followed, tapping does nothing; this screen has no unfollow path.
                if (!isFollowed) {
                    followPresenter.followUser(anchorUid);
                }
                break;
            case R.id.fragment_pull_stream_normal_end_return:
                finish();
                break;
            default:
                break;
        }
    }

    private void setFollowState(boolean followState) {
        // The flag and the icon are always updated together, so the button reflects what the click
        // check uses.
        isFollowed = followState;
        if (isFollowed) {
            showFollowedIcon();
        } else {
            showUnfollowIcon();
        }
    }

    /**
     * Bound to the main thread's Looper, so replies can update the button directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 347:
                    // The status reply uses SimpleStateData.isValid as the followed flag; a null
                    // or other-typed payload leaves the state unchanged.
                    if (msg.obj != null && msg.obj instanceof SimpleStateData) {
                        SimpleStateData stateData = (SimpleStateData) msg.obj;
                        boolean currentIsFollowed = stateData.isValid();
                        setFollowState(currentIsFollowed);
                    }
                    break;
                case 348:
                    // Codes 348 and 349 are handled identically, both reading
                    // ChangeFollowStateData.isState.
                    if (msg.obj != null && msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData changeFollowStateData = (ChangeFollowStateData) msg.obj;
                        boolean currentIsFollowed = changeFollowStateData.isState();
                        setFollowState(currentIsFollowed);
                    }
                    break;
                case 349:
                    if (msg.obj != null && msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData changeFollowStateData = (ChangeFollowStateData) msg.obj;
                        boolean currentIsFollowed = changeFollowStateData.isState();
                        setFollowState(currentIsFollowed);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
