/*
 * Shows a paged, pull-to-refresh list of users for the id passed in the intent, and lets each row
 * be followed or unfollowed. onCreate builds the views, reads the intent extras and asks
 * UserInfoController for page 1. Replies arrive as messages to FollowersHandler and end in
 * handleFollowers, which fills the shared followers list that the adapter draws from. Scrolling to
 * the bottom calls loadNextPage and pulling down calls onRefresh, and the page, nextPage, hasMore
 * and isRefreshing fields decide whether a reply replaces or extends the list. Row taps go through
 * itemListener to RelationshipUtil, whose callbacks update the pressed icon and the stored follow
 * counts.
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
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.service.userinfo.bean.FansInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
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
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class FollowersActivity extends BaseActivity implements RelationshipUtil.ResultCallback2 {

    //列表中选中的关注者
    private FansInfoBean selectedFollower;

    //下拉刷新
    private PullRefreshLayout refreshLayout;
    /**
     * 分页显示加载效果
     */
    private FrameLayout loadMoreLayout;
    /**
     * 正在刷新标识
     */
    private boolean isRefreshing = false;
    /**
     * 页码
     */
    private int page=1;
    /**
     * 分页页码
     */
    private int nextPage = 2;
    /**
     * true还有下一页 false 无下一页
     */
    private boolean hasMore=true;
    /**
     * 导航
     */
    private NavigationView navigationView;
    /**
     * 关注列表
     */
    private RecyclerView recyclerView;
    /**
     * 关注列表的适配器
     */
    private UserListAdapter adapter;
    /**
     * 关注列表的控制器
     */
    private UserInfoController followersRequester;
    /**
     * 主播的详情页面使用
     */
    private String anchorId;
    /**
     * 档次页面在关注列表页面显示的时候 点击是否能打开下一级页面
     */
    private boolean canOpenNextLevel;
    /**
     * 来自推送的类型
     * 默认为0
     */
    private int fromPush;
    /**
     * 个人详情类型 个人页面 or 主播页面
     */
    private int profileType;
    /**
     * 关注图片
     */
    private ImageView pressedImage;
    /**
     * 关注或取消关注人的集合
     */
    private List<FansInfoBean> followers = new ArrayList<>();
    /**
     * 处理请求结果
     */
    private Handler handler;

    /**
     * The views are bound first because every later step uses them, and the handler is created
     * before UserInfoController because the controller is constructed with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        //初始化视图
        initView();
        //获得主播ID
        anchorId = getIntent().getStringExtra("anchor_id_to_followers");
        //获得是否是下一级页面
        canOpenNextLevel = getIntent().getBooleanExtra("can_open_next_level", true);
        fromPush = getIntent().getIntExtra("from_push", 0);
        // Only a from_push value of 10 sends the tracking event; start() never sets this extra, so
        // launches through it read the default 0 and skip it.
        if (fromPush == 10) {
            sendPushStatistic();
        }

        profileType = getIntent().getIntExtra("profile_type", 0);
        LogUtil.debug("debug_log", "FollowersActivity-->主播 Id=" + anchorId);
        handler = new FollowersHandler(this);
        /**
         * 粉丝列表
         */
        followersRequester = new UserInfoController(this, handler);
        //配置粉丝列表的adapter
        adapter = new UserListAdapter(this, followers, "follow", itemListener);
        recyclerView.setAdapter(adapter);
        //加载
        loadFirstPage();
    }

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a finished
     * activity reachable; the constructor casts the context, so it must be given a
     * FollowersActivity.
     */
    private static class FollowersHandler extends BaseHandler {

        WeakReference<FollowersActivity> activityRef;

        public FollowersHandler(Context context) {
            super(context);
            this.activityRef = new WeakReference<>((FollowersActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected the reference yields null and the message is
            // dropped.
            FollowersActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 345 carries the page reply as a MyFansInfoData in msg.obj.
                    case 345:
                        /**
                         * 处理关注列表信息
                         */
                        activity.handleFollowers(msg);
                        break;
                    // 500, 502 and 506 stop the spinner and set hasMore back to true, so a
                    // failed next-page request can be sent again.
                    case 500:
                    case 502:
                        //刷新关注列表失败
                    case 506:
                        //刷新关注列表超时
                        activity.refreshLayout.setRefreshing(false);
                        activity.hasMore = true;
                        break;
                    // 348 and 349 run the same success paths as followCallback and
                    // unfollowCallback, so the count stored in preferences changes on either
                    // route.
                    case 348:
                        //关注主播成功
                        activity.onFollowSuccess();
                        break;
                    // 349 falls through into default, which only breaks.
                    case 349:
                        activity.onUnfollowSuccess();
                        //处理取消关注
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Records the push-open event against the uid kept in preferences.
     */
    private void sendPushStatistic() {
        AdjustUtil.trackEvent("jvb9aw", PrefsUtil.getString(App.getAppContext(), "uid"));
    }

    /**
     * The activity's own ResultCallback2 methods are empty; follow results go to followCallback
     * and unfollowCallback instead.
     */
    @Override
    public void onSuccess2(Object o) {

    }

    @Override
    public void onFailure(Throwable t) {

    }


    /**
     * Launches this screen with the id whose list is shown and whether rows may open profiles and
     * head images; profile_type and from_push are not set here, so they read as 0.
     */
    public static void start(Context context, String anchorId, boolean canOpenChild) {
        Intent intent = new Intent(context, FollowersActivity.class);
        intent.putExtra("anchor_id_to_followers", anchorId);
        intent.putExtra("can_open_next_level", canOpenChild);
        context.startActivity(intent);
    }


    /**
     * Setting page to 1 makes the reply take the replace branch in handleFollowers; the spinner
     * then stays on until that reply or an error message stops it.
     */
    private void loadFirstPage() {
        page=1;
        requestFollowers(page);
        refreshLayout.setRefreshing(true);
    }


    //初始化view
    private void initView() {
        //导航
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_menu_followers));
        //关注列表
        recyclerView = (RecyclerView) findViewById(R.id.follows);
        // setHasFixedSize lets the RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //下拉刷新
        refreshLayout = (PullRefreshLayout) findViewById(R.id.follow_refresh);
        //滚动加载
        loadMoreLayout = (FrameLayout) findViewById(R.id.framelayout_load_more);

        initListeners();
    }

    private void initListeners() {
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            /**
             * 滚动到底部 加载下一页
             */
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                FollowersActivity.this.loadNextPage();
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //刷新关注列表
                FollowersActivity.this.onRefresh();
            }
        });
    }


    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Pages stop at 1000. hasMore is cleared before the request so repeated onLoadMore calls
        // during one request send nothing more. It becomes true again when a non-empty page is
        // appended or the request fails.
        if (nextPage <= 1000 && hasMore) {
            hasMore = false;
            //显示加载更多
            loadMoreLayout.setVisibility(View.VISIBLE);
            // nextPage is not advanced here; it only grows when a non-empty reply is appended, so
            // a failed request leaves the same page to be asked for again.
            requestFollowers(nextPage);
        }
    }

    /**
     * 刷新关注列表
     */
    private void onRefresh() {
        //设置为刷新中
        isRefreshing = true;
        // Resetting page, nextPage and hasMore together with isRefreshing makes the reply replace
        // the list and the next scroll ask for page 2 again.
        page = 1;
        nextPage = 2;
        hasMore = true;
        //请求关注列表
        requestFollowers(1);
    }

    /**
     * 请求粉丝列表
     *
     * @param i 页面
     */
    private void requestFollowers(int i) {
        //参数
        followersRequester.fetchFollowers(anchorId, "" + i);
    }


    /**
     * 处理关注列表事件
     *
     * @param msg
     */
    private void handleFollowers(Message msg) {
        // The spinner stops on every 345 reply, even one that holds no data.
        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {
            MyFansInfoData data = (MyFansInfoData) msg.obj;

            if (data != null) {
                List<FansInfoBean> fans = data.getMyFans();
                if (fans != null && fans.size() > 0) {
                    // Worked example: loadFirstPage leaves page at 1, so the first reply replaces
                    // the list and page becomes 2; a scroll then requests nextPage 2, and with
                    // page 2 and isRefreshing false that reply is appended and nextPage becomes 3.
                    if ((!isRefreshing && page != 1)) {
                        followers.addAll(fans);
                        nextPage++;
                        hasMore = true;
                        loadMoreLayout.setVisibility(View.GONE);
                    } else {
                        followers.clear();
                        followers.addAll(fans);
                        // Raising page past 1 is what switches later non-refresh replies over to
                        // the append branch.
                        page++;
                        isRefreshing = false;
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                    // One full notify covers both the append and the replace case.
                    adapter.notifyDataSetChanged();
                } else {
                    // A null or empty page turns off further paging; a refresh or first page that
                    // comes back empty also empties the list.
                    if (isRefreshing || page == 1) {
                        followers.clear();
                        isRefreshing = false;
                        adapter.notifyDataSetChanged();
                    }
                    hasMore = false;
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * item选中监听
     */
    private OnItemActionListener itemListener = new OnItemActionListener() {
        // Toggles following for the tapped row: a follow flag of 1 sends unfollow2, any other
        // value sends follow2. The row and its icon are kept in selectedFollower and pressedImage
        // for the success path, and the icon is only replaced when the clicked view is an
        // ImageView, otherwise pressedImage keeps its earlier value.
        @Override
        public void onItemClick(View view, int position) {
            try {
                // Positions outside the list are skipped, for example one left over after a
                // refresh shrank the list.
                if (followers.size() > position) {
                    selectedFollower = followers.get(position);
                    if (view instanceof ImageView) {
                        pressedImage = (ImageView) view;
                    }
                    if (selectedFollower != null) {
                        if (selectedFollower.getFollowFlag() == 1) {
                            RelationshipUtil.unfollow2(selectedFollower.getUid(), unfollowCallback);
                        } else {
                            RelationshipUtil.follow2(selectedFollower.getUid(), followCallback);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opens the row's profile only when can_open_next_level was true, which is the default
        // when the extra is missing, and the position is inside the list.
        @Override
        public void onSelected(int position) {
            LogUtil.debug("debug_log", "FollowersActivityonItem " + " position=" + position);
            if (canOpenNextLevel) {
                if (followers != null && followers.size() > 0) {
                    if (followers.size() > position) {
                        FansInfoBean user = followers.get(position);
                        openProfile(user);
                    }
                }
            }
        }

        // Opens the row's user image in ImageDetailActivity from the pressed head view;
        // overridePendingTransition(0, 0) turns off the default window animation.
        @Override
        public void onItemLongClick(View headView, int position) {
            LogUtil.debug("debug_log", "FollowersActivity--> onHeadPortraitClick()=" + position);
            //点击头像
            if (canOpenNextLevel) {
                if (position != -1) {
                    if (followers != null && followers.size() > 0) {
                        if (followers.size() > position) {
                            FansInfoBean user = followers.get(position);
                            if (user != null) {
                                Intent intent = ImageDetailActivity.createIntent(FollowersActivity.this, headView, user.getUserImg());
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs the same icon and preference update as message 348, then raises the in-memory favorites
     * count by one when the reply is an ObvoLioResponse whose message is "ok" and the current
     * user's uid matches the uid in preferences.
     */
    private RelationshipUtil.ResultCallback2 followCallback = new RelationshipUtil.ResultCallback2() {
        @Override
        public void onSuccess2(Object o) {
            //关注成功
            onFollowSuccess();
            if (o instanceof ObvoLioResponse) {
                ObvoLioResponse response = (ObvoLioResponse) o;
                if (response.getMessage().equals("ok")) {
                    if (App.currentUser.getUid().equals(PrefsUtil.getString(App.getAppContext(), "uid"))) {
                        LogUtil.debug("debug_log", "FollowersActivity --> 关注成功 " + App.currentUser.getFavorites());
                        int num = App.currentUser.getFavorites();
                        num += 1;
                        App.currentUser.setFavorites(num);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {

        }

    };

    /**
     * Mirrors followCallback: unfollow icon and flag, and the same two counts lowered by one under
     * the same conditions.
     */
    private RelationshipUtil.ResultCallback2 unfollowCallback = new RelationshipUtil.ResultCallback2() {
        @Override
        public void onSuccess2(Object o) {
            onUnfollowSuccess();
            if (o instanceof ObvoLioResponse) {
                ObvoLioResponse response = (ObvoLioResponse) o;
                if (response.getMessage().equals("ok")) {
                    if (App.currentUser.getUid().equals(PrefsUtil.getString(App.getAppContext(), "uid"))) {
                        int num = App.currentUser.getFavorites();
                        num -= 1;
                        App.currentUser.setFavorites(num);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {

        }

    };

    /**
     * The flag on selectedFollower changes only together with the icon, so with no pressed image
     * the row keeps its old flag; the stored tab_me_favorites_num count rises regardless, e.g. 4
     * becomes 5.
     */
    private void onFollowSuccess() {
        //关注
        if (pressedImage != null) {
            pressedImage.setImageResource(R.drawable.follow);
            selectedFollower.setFollowFlag(1);
        }
        int streamerFollwingsCount = PrefsUtil.getInt(FollowersActivity.this, "tab_me_favorites_num");
        streamerFollwingsCount++;
        PrefsUtil.putInt(FollowersActivity.this, "tab_me_favorites_num", streamerFollwingsCount);

    }

    /**
     * Reverse of onFollowSuccess: unfollow icon, flag 0, and the stored count lowered by one, e.g.
     * 5 becomes 4.
     */
    private void onUnfollowSuccess() {
        if (pressedImage != null) {
            pressedImage.setImageResource(R.drawable.unfollow);
            selectedFollower.setFollowFlag(0);
        }
        int streamerFollwingsCount = PrefsUtil.getInt(FollowersActivity.this, "tab_me_favorites_num");
        streamerFollwingsCount--;
        PrefsUtil.putInt(FollowersActivity.this, "tab_me_favorites_num", streamerFollwingsCount);
    }

    /**
     * 打开详情
     *
     * @param user
     */
    private void openProfile(FansInfoBean user) {
        if (user != null) {

            // The uid goes in through createProfileIntent and again under UserKeys.uidKey, next to
            // the row's featured item.
            Intent intent = ViewProfileActivity.createProfileIntent(this, user.getUid());
            intent.putExtra(UserKeys.uidKey, user.getUid());
            intent.putExtra("featured_item", user.getFeaturedItem());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the controller's loading, and the null token removes every queued message and
        // callback, so nothing already posted reaches handleFollowers after destroy.
        followersRequester.stopLoading();
        handler.removeCallbacksAndMessages(null);
    }


}
