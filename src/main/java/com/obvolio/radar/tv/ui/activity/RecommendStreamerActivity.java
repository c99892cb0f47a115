/*
 * Shows a list of recommended streamers that the user can follow one by one, then leave for the
 * main screen. The list comes either from a JSON array passed in the launching intent or, when
 * that extra is absent, from a loader request. Both loaders are built with the activity's handler,
 * whose message codes cover loaded data, follow completion and retries. Scrolling down slides the
 * bottom bar out and fades the submit button; scrolling up brings them back.
 */
package com.obvolio.radar.tv.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoFollowLoader;
import com.obvolio.radar.tv.ui.adapter.RecommendStreamerAdapter;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendStreamerActivity extends BaseActivity implements View.OnClickListener, RecommendStreamerAdapter.OnFollowClickListener {

    private LinearLayout bottomBar;
    private View submitButton;
    private RecyclerView streamerList;
    private RecommendStreamerAdapter adapter;

    private final int MSG_DATA_LOADED = 100;
    private final int REQUEST_RECOMMEND = 101;
    private final int MSG_FOLLOW_DONE = 104;
    private final int MSG_FOLLOW_RETRY = 105;

    private UserInfoFollowLoader followPresenter;
    private UserInfoController streamerPresenter;
    private boolean isRequesting;

    private int retryCount = 0;
    /**
     * Holds the last scroll delta that changed the bar's state. A negative value means the bar was
     * last shown, a positive value means it was last hidden, and it starts at 0.
     */
    private int lastScrollDy;
    private String targetId;
    private boolean exiting;
    /**
     * The running hide animation, kept so that a show can cancel it before its end listener sets
     * the bar to GONE.
     */
    private AnimatorSet hideAnimator;

    private List<UserProfile> streamers = new ArrayList<>();

    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the activity is gone. isDestroyed exists only from API 17,
            // so older versions fall back to isFinishing before any view is touched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            switch (msg.what) {
                case -348:
                    showTips(getString(R.string.follow_failed), this);
                    break;
                case MSG_DATA_LOADED: {
                    // The loaded list replaces the field. The adapter is created on the first
                    // load, and later loads only notify the existing one.
                    streamers = (List<UserProfile>) msg.obj;
                    Log.d("Recommend", "handleMessage: " + streamers.size());
                    if (adapter == null) {
                        adapter = new RecommendStreamerAdapter(RecommendStreamerActivity.this, streamers);
                        adapter.setOnFollowListener(RecommendStreamerActivity.this);
                        streamerList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // This is the same code the submit button sends, so both a completed follow and a
                // submit open the main screen and close this one.
                case MSG_FOLLOW_DONE: {
                    ServiceNavigator.openMainActivity(RecommendStreamerActivity.this);
                    finish();
                    break;
                }
                case MSG_FOLLOW_RETRY: {
                    // The counter is raised before the check. The retry messages with counts 1 and
                    // 2 re-issue followMany, and the third shows the failure tip. The count is
                    // never reset here.
                    ++retryCount;
                    if (retryCount < 3) {
                        followPresenter.followMany(RecommendStreamerActivity.this, targetId, MSG_FOLLOW_RETRY, MSG_FOLLOW_DONE);
                    } else {
                        showTips(getString(R.string.follow_failed), this);
                    }
                    isRequesting = false;
                    break;
                }
                case 100000:
                   hideTip();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followPresenter = new UserInfoFollowLoader(this,handler);
        streamerPresenter = new UserInfoController(this, handler);
        setContentView(R.layout.activity_recommend_streamer);

        initViews();
        setListeners();
        loadStreamersFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        followPresenter.stopLoading();
        streamerPresenter.stopLoading();
    }

    @Override
    public void onBackPressed() {
        // The flag stops repeated Back presses from opening the main screen more than once while
        // finish is pending.
        if (!exiting) {
            exiting = true;
            ServiceNavigator.openMainActivity(this);
            finish();
        }
    }

    private void initViews() {
        streamerList = findViewById(R.id.streamer_list);
        streamerList.setHasFixedSize(true);
        streamerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bottomBar = findViewById(R.id.bottom);
        submitButton = findViewById(R.id.submit);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
        streamerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Acts only when the direction flips. For example, deltas 5, 8, -3 from the start
                // hide the bar on 5 (last was 0), ignore 8, and show it on -3. The first upward
                // scroll also calls showBottomBar, because lastScrollDy starts at 0.
                if (dy < 0) {
                    if (lastScrollDy >= 0) {
                        LogUtil.debug("debug_log", "Recommend--> onScrolled() DY = " + dy);
                        showBottomBar();
                        lastScrollDy = dy;
                    }
                } else if (dy > 0) {
                    if (lastScrollDy <= 0) {
                        LogUtil.debug("debug_log", "Recommend--> onScrolled() DY = " + dy);
                        hideBottomBar();
                        lastScrollDy = dy;
                    }
                }
            }
        });
    }

    private void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, whose
        // handler would set the bar GONE right after it was made visible.
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Slides the bar up from one bar-height below into place while raising the submit button's
        // alpha from 100/255, about 0.39, to fully opaque over 200ms.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(bottomBar, "translationY",bottomBar.getHeight(), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(submitButton, "alpha", 100f / 255f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(translateY).with(alpha);
        set.setDuration(200);
        set.start();
    }

    private void hideBottomBar() {
        ObjectAnimator translateY = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(submitButton, "alpha", 1f, 100f / 255f);
        AnimatorSet set = new AnimatorSet();
        set.play(translateY).with(alpha);
        set.setDuration(200);
        set.start();
        // Stored so that showBottomBar can cancel it. The bar becomes GONE only if this animation
        // reaches its end with the listener still attached.
        hideAnimator = set;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(View.GONE);
            }
        });
    }

    private void requestRecommend() {
        // Passes REQUEST_RECOMMEND and MSG_DATA_LOADED to the loader. The list is applied when a
        // MSG_DATA_LOADED message reaches the handler.
        followPresenter.loadList(this, REQUEST_RECOMMEND, MSG_DATA_LOADED);
    }

    private void loadStreamersFromIntent() {
        String streamersJson = getIntent().getStringExtra("streamerJson");
        Log.d("Recommend", "initData: " + streamersJson);
        // A present extra is parsed into UserProfile objects and shown directly, with no request.
        // On malformed JSON the stack trace is printed and no adapter is set.
        if (streamersJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(streamersJson);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    UserProfile profile = new UserProfile();
                    profile.fromJson(jsonObject);
                    streamers.add(profile);
                }
                adapter = new RecommendStreamerAdapter(this, streamers);
                adapter.setOnFollowListener(this);
                streamerList.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestRecommend();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == submitButton.getId()) {
            submitFollow();
        }
    }

    private void submitFollow() {
        // 104 equals MSG_FOLLOW_DONE, so tapping submit goes straight to the main screen and
        // finishes this activity.
        handler.sendEmptyMessage(104);
    }

    @Override
    public void onFollowClick(String userId) {
        streamerPresenter.followUser(userId);
    }
}
