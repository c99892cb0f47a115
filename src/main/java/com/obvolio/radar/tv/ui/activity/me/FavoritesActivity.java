/*
 * Shows a pull-to-refresh, endlessly scrolling list of the users followed by the account whose id
 * arrives in the intent, and lets the user follow or unfollow, open a profile or enlarge an avatar
 * from each row. Pages are requested through UserInfoController.fetchFavorites and come back as
 * messages to FavoritesHandler, which passes them to handleFansResult. The page, nextPage, hasMore
 * and refreshing fields together decide whether a result replaces followList or extends it. Follow
 * toggles go through RelationshipUtil, whose callbacks adjust App.currentUser's favorites count,
 * while the followed total is cached in preferences under "tab_me_favorites_num".
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.bean.FansInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.MyFansInfoData;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.OnItemActionListener;
import com.obvolio.radar.tv.ui.adapter.UserListAdapter;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的主播
 */
public class FavoritesActivity extends BaseActivity {

    /**
     * Loads the followed-anchor pages through fetchFavorites and receives the results as handler
     * messages.
     */
    private UserInfoController favoritesPresenter;

    private PullRefreshLayout refreshLayout;
    private UserListAdapter adapter;
    /**
     * The adapter is built on this same list, so changing it and then calling notifyDataSetChanged
     * is what updates the screen.
     */
    private List<FansInfoBean> followList = new ArrayList<>();
    /**
     * Starts from the cached preference value and is replaced by the server total on every
     * non-null page result.
     */
    private int totalNum;
    private RecyclerView recyclerView;
    /**
     * Set by refresh so that the next page result replaces the list instead of appending to it.
     */
    private boolean refreshing = false;
    /**
     * Stays 1 until the first page result arrives, then becomes 2; while it is 1, any result
     * replaces the list.
     */
    private int page = 1;
    /**
     * Page number used by load-more; it advances by one after each appended page, e.g. from 2 to 3
     * once page 2 has been appended.
     */
    private int nextPage = 2;
    private FrameLayout loadMoreLayout;
    /**
     * Gate for load-more: cleared when a request starts so further scroll events don't issue
     * duplicates, and set again when an appended page or one of the stop messages arrives.
     */
    private boolean hasMore = true;
    private NavigationView navigationView;

    private int clickedPosition = -1;

    private String anchorId;
    private boolean canOpenNextLevel;
    private int profileType;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites);

        initViews();

        // The extra key is read exactly as start writes it, so both spellings must change
        // together.
        anchorId = getIntent().getStringExtra("ahchor_id_to_favorites");
        // Defaults to true, so callers that omit the extra can still open profiles and enlarged
        // avatars.
        canOpenNextLevel = getIntent().getBooleanExtra("can_open_next_level", true);
        LogUtil.debug("debug_log", "FavoritesActivity-->主播 Id=" + anchorId);

        // start does not put this extra, so screens opened through it get 0.
        profileType = getIntent().getIntExtra("profile_type", 0);

        // The handler is created before the controller because the controller is given it to
        // deliver results, and the adapter is attached before the first request so
        // handleFansResult always has one to notify.
        handler = new FavoritesHandler(this);
        favoritesPresenter = new UserInfoController(this, handler);
        adapter = new UserListAdapter(this, followList, "", itemListener);
        recyclerView.setAdapter(adapter);

        refreshFirstPage();
    }

    public static void start(Context context, String anchorId, boolean canOpenNextLevel) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        intent.putExtra("ahchor_id_to_favorites", anchorId);
        intent.putExtra("can_open_next_level", canOpenNextLevel);
        context.startActivity(intent);
    }

    private void initViews() {
        findView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_menu_following));
        recyclerView = (RecyclerView) findViewById(R.id.favorites);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.favorites_refresh);

        bindListeners();

        totalNum = PrefsUtil.getInt(this, "tab_me_favorites_num");

        loadMoreLayout = (FrameLayout) findViewById(R.id.framelayout_load_more);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {

                super.onLoadMore();
                loadNextPage();
            }
        });
    }

    private void refreshFirstPage() {
        // Starts the spinner for the first load; hideRefreshing clears it when a result or a stop
        // message arrives.
        loadPage(1);
        refreshLayout.setRefreshing(true);
    }

    private void loadNextPage() {
        // Pages beyond 1000 are never requested, and hasMore is cleared before the request so
        // later scroll callbacks do nothing until a result or stop message comes back.
        if (nextPage <= 1000 && hasMore) {
            hasMore = false;
            loadMoreLayout.setVisibility(View.VISIBLE);
            LogUtil.debug("debug_log", "FavoritesActivity-->loadMorePage=" + nextPage);
            loadPage(nextPage);
        }
    }

    private void refresh() {
        refreshing = true;
        // Resets paging so that, after this page-1 result, load-more starts again from page 2.
        page = 1;
        nextPage = 2;
        hasMore = true;
        loadPage(1);
    }

    /**
     * The parameter shadows the nextPage field; the number goes to the controller as a string,
     * e.g. 3 becomes "3".
     */
    private void loadPage(int nextPage) {

        favoritesPresenter.fetchFavorites(anchorId, "" + nextPage);
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void handleFansResult(Message msg) {
        // The spinner is hidden for every page message, even one whose payload is null.
        hideRefreshing();
        if (msg.obj != null) {
            MyFansInfoData liveData = (MyFansInfoData) msg.obj;
            if (liveData != null) {
                totalNum = liveData.getTotalNum();

                PrefsUtil.putInt(this, "tab_me_favorites_num", totalNum);

                List<FansInfoBean> list = liveData.getMyFans();
                if (list != null && list.size() > 0) {

                    loadMoreLayout.setVisibility(View.GONE);

                    // Trace: after start page is 1, so the first page replaces the list and page
                    // becomes 2; a later load-more result takes the else branch, appends, moves
                    // nextPage from 2 to 3 and reopens hasMore.
                    if (refreshing || page == 1) {
                        followList.clear();
                        followList.addAll(list);
                        page += 1;
                        refreshing = false;
                    } else {
                        followList.addAll(list);
                        nextPage += 1;
                        hasMore = true;
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // An empty page stops further load-more requests until the next refresh; a
                    // refresh or first page that comes back empty also empties the list.
                    if (refreshing || page == 1) {
                        followList.clear();
                        refreshing = false;
                        adapter.notifyDataSetChanged();
                    }
                    hasMore = false;
                    loadMoreLayout.setVisibility(View.GONE);
                }

            } else {
                loadMoreLayout.setVisibility(View.GONE);
            }
        }
    }

    private void handleUnfollowResult(Message msg) {
        if (msg.obj != null) {
            ChangeFollowStateData data = (ChangeFollowStateData) msg.obj;
            // Only a successful state lowers the cached total; a failed state leaves it unchanged.
            if (data.isState()) {
                totalNum -= 1;
                PrefsUtil.putInt(this, "tab_me_favorites_num", totalNum);
            }
        }
    }

    private void showUnfollowFailure() {
        showTips(getString(R.string.unfollow_failure), handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void openProfile(FansInfoBean data) {
        // The uid goes into the intent both through createProfileIntent and under UserKeys.uidKey,
        // together with the row's featured item.
        Intent intent = ViewProfileActivity.createProfileIntent(this, data.getUid());
        intent.putExtra(UserKeys.uidKey, data.getUid());
        intent.putExtra("featured_item", data.getFeaturedItem());
        startActivity(intent);
    }

    private static class FavoritesHandler extends BaseHandler {
        /**
         * Held weakly so a queued message does not keep the activity reachable; messages that
         * arrive after it is collected are ignored.
         */
        WeakReference<FavoritesActivity> activityRef;

        public FavoritesHandler(Context context) {
            super(context);
            activityRef = new WeakReference<>((FavoritesActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FavoritesActivity activity = activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                    // These three codes only end the loading state and reopen load-more, so a
                    // failed load-more can be retried by scrolling again.
                    case 500:
                    case 502:
                    case 506: // 停止刷新
                        activity.hideRefreshing();
                        activity.hasMore = true;
                        break;
                    case 345: // 刷新每页数据
                        activity.handleFansResult(msg);
                        break;

                    case 349:
                        activity.handleUnfollowResult(msg);
                        break;
                    case -349:
                        activity.showUnfollowFailure();
                        break;
                }
            }
        }
    }

    private OnItemActionListener itemListener = new OnItemActionListener() {
        @Override
        public void onSelected(int position) { // 跳转到非主播的观众页面
            LogUtil.debug("debug_log", "FavoritesActivityonItem  position=" + position);
            if (canOpenNextLevel) {
                // Positions outside the current list are ignored.
                if (followList.size() > 0 && followList.size() > position) {
                    FansInfoBean data = followList.get(position);
                    openProfile(data);
                }
            }

        }

        @Override
        public void onItemClick(View view, int position) { // 点击关注/取消关注图标

            if (null != followList) {
                for (FansInfoBean tt : followList) {
                    LogUtil.debug("debug_log", "FavoritesActivity--> 所有我的关注id =" + tt.getUid());
                }

                FansInfoBean itemDate = followList.get(position);
                clickedPosition = position;
                LogUtil.debug("debug_log", "FavoritesActivity-->取消关注的主播 Id =" + itemDate.getUid() + " pos = "
                        + clickedPosition);
                if (itemDate != null) {

                    // The row's flag and icon change at once, before the server replies; the
                    // callbacks only update App.currentUser's count.
                    if (itemDate.getNextCoinValue() == 1) { // 1表示已经关注了
                        RelationshipUtil.unfollow2(itemDate.getUid(), unfollowCallback);
                        itemDate.setFollowFlag(0);
                        ((ImageView) view).setImageResource(R.drawable.unfollow);
                    } else { // 0 表示未关注
                        RelationshipUtil.follow2(itemDate.getUid(), followCallback);
                        itemDate.setFollowFlag(1);
                        ((ImageView) view).setImageResource(R.drawable.follow);
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) { // 点击头像查看大图

            LogUtil.debug("debug_log", "FavoritesActivity--> onHeadPortraitClick()=" + position);

            if (canOpenNextLevel) {

                if (position != -1) {
                    if (followList.size() > 0 && followList.size() > position) {
                        FansInfoBean itemDate = followList.get(position);
                        if (itemDate != null) {
                            startActivity(ImageDetailActivity.createIntent(FavoritesActivity.this, view,
                                    itemDate.getUserImg()));
                            overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        }
    };

    private RelationshipUtil.ResultCallback2 followCallback = new RelationshipUtil.ResultCallback2() {
        @Override
        public void onSuccess2(Object response) {

            // The global favorites count changes only when the message is "ok" and
            // App.currentUser's uid matches the uid stored in preferences.
            if (response instanceof ObvoLioResponse) {
                ObvoLioResponse likeResponse = (ObvoLioResponse) response;
                if (likeResponse.getMessage().equals("ok")) {

                    if (App.currentUser.getUid().equals(
                            PrefsUtil.getString(App.getAppContext(), "uid"))) {
                        LogUtil.debug("debug_log", "FavoritesActivity --> 关注成功 " + App.currentUser.getFavorites());
                        App.currentUser.setFavorites(App.currentUser.getFavorites() + 1);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable error) {

        }
    };

    private RelationshipUtil.ResultCallback2 unfollowCallback = new RelationshipUtil.ResultCallback2() {
        @Override
        public void onSuccess2(Object response) {

            // Same checks as followCallback, but the count is decremented.
            if (response instanceof ObvoLioResponse) {
                ObvoLioResponse likeResponse = (ObvoLioResponse) response;
                if (likeResponse.getMessage().equals("ok")) {

                    if (App.currentUser.getUid().equals(
                            PrefsUtil.getString(App.getAppContext(), "uid"))) {
                        App.currentUser.setFavorites(App.currentUser.getFavorites() - 1);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable error) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the controller and drops queued messages, so pending results are not handled after
        // the activity is destroyed.
        favoritesPresenter.stopLoading();
        handler.removeCallbacksAndMessages(null);
    }
}
