/*
 * Shows one ranking list in a pull-to-refresh RecyclerView and pages through it with a
 * UserInfoController. Requests go out through requestPage. Each reply comes back as a Message to
 * RankHandler, which stops the loading indicators and passes the user list to addRankItems. The
 * fields page, refreshing and hasMore are shared by these paths. page is the next page to ask for,
 * page 1 or refreshing makes a reply replace the list, and hasMore blocks loadMore while a request
 * is pending or after an empty page. Tapping a row opens the live stream or a profile, the follow
 * button toggles follow state, and a long press opens the avatar.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.userinfo.bean.UserProfileInfo;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.UserListData;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.OnItemActionListener;
import com.obvolio.radar.tv.ui.adapter.RankAdapter;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * RanksFragment
 * </p>
 * <p/>
 * Fragment to display ranking
 *
 */
public class RanksFragment extends LazyLoadFragment implements RelationshipUtil.ResultCallback2 {

    /**
     * Static and holding only a weak reference, so queued replies do not keep a destroyed fragment
     * alive. When the reference is cleared, the indicators are skipped and replies are dropped.
     */
    private static class RankHandler extends Handler {
        private WeakReference<RanksFragment> ref;

        public RankHandler(RanksFragment fragment) {
            super();
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RanksFragment fragment = ref.get();
            if (fragment != null) {
                // Every reply, whatever its code, stops the pull-to-refresh spinner and hides the
                // bottom progress bar.
                fragment.setRefreshing(false);
                fragment.progressBar.setVisibility(View.GONE);
            }
            switch (msg.what) {
                // Code 344 carries a UserListData page of ranked users. Any other code stops the
                // indicators and re-enables loadMore.
                case 344:
                    // A 344 reply whose obj is not a UserListData, or whose user list is null,
                    // leaves hasMore as it was.
                    if (msg.obj != null && msg.obj instanceof UserListData) {
                        List<UserProfileInfo> allRank = ((UserListData) msg.obj).getUsers();
                        LogUtil.debug("debug_log", "RanksFragment --> SIZE = " + ((allRank != null) ? allRank.size() : 0));
                        if (allRank != null && fragment != null) {
                            fragment.addRankItems(allRank);//设置控件的内容
                        }
                    }
                    break;
                default:
                    if (fragment != null) {
                        fragment.hasMore = true;
                    }
                    break;
            }
        }
    }

    /**
     * A RankHandler bound to this fragment, passed to infoLoader so loaded pages arrive on
     * handleMessage.
     */
    private Handler handler;

    /**
     * Controller that loads the rank pages
     */
    private UserInfoController infoLoader;
    /**
     * Set in onAttach, which runs before onCreate builds infoLoader with it.
     */
    private Context context;
    private RecyclerView recyclerView;
    private RankAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    /**
     * Set once the views are created
     */
    private boolean viewCreated;


    /**
     * The host activity（RankActivity）
     */
    private RankActivity activity;
    /**
     * rank type, "daily" by default
     */
    private String type = "daily";
    /**
     * The content of recyclerivew
     */
    private List<UserProfileInfo> items = new ArrayList<>();
    /**
     * Next page to request. addRankItems raises it by one after each non-empty page, so after the
     * first page of results it is 2.
     */
    private int page = 1;
    /**
     * True during a pull-to-refresh. The next non-empty reply then replaces the list instead of
     * appending, and the flag is cleared.
     */
    private boolean refreshing = false;
    /**
     * While true, requestPage sends nothing, but the indicators it would have stopped stay as they
     * are.
     */
    private boolean loadDisabled = false;
    //是否还有更多数据可加载
    private boolean hasMore = true;
    /**
     * Fragment显示时所请求的主播排名类型
     */
    private String userType = "streamer";

    /**
     * Listener for item actions
     */
    private OnItemActionListener itemListener = new OnItemActionListener() {

        @Override
        public void onItemClick(View v, int position) {
            // the follow button of an item was clicked
            LogUtil.debug("debug_log", "RanksFragment-->OnFollowClick +position=" + position);
            // Guards against a click on a position the list no longer holds.
            if (items == null || position >= items.size()) {
                return;
            }

            UserProfileInfo item = items.get(position);
            if (item == null) {
                return;
            }

            // The state is read before toggleFollow flips it, so 1 (following) sends an unfollow
            // and 0 sends a follow. Any other value still flips the icon to followed but sends no
            // request.
            int status = item.getFollowState();
            toggleFollow((ImageView) v, item);

            if (status == 1) {
                //解除关注。开始网络请求
                RelationshipUtil.unfollow2(item.getUid(), RanksFragment.this);
            } else if (status == 0) {
                //未关注、请求关注
                RelationshipUtil.follow2(item.getUid(), RanksFragment.this);
            }
        }

        @Override
        public void onSelected(int position) {
            // 排名列表的单个项目被点击
            if (items == null || items.size() < position || items.size() <= 0 || items.size() <= position) {
                return;
            }
            UserProfileInfo item = items.get(position);
            // Only a user whose live status is 1 opens the stream. Every other status opens the
            // profile page.
            if (item != null && item.getLiveStatus() == 1) {
                goPullStream(item);
            } else {
                openFlowPage(item);
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {
            if (items == null || items.size() <= position) {
                return;
            }
            UserProfileInfo u = items.get(position);
            Activity activity = getActivity();
            if (u == null || activity == null) {
                return;
            }

            // Opens the user's avatar full screen, using the tapped view for the transition.
            Intent intent = ImageDetailActivity.createIntent(activity, v,
                    u.getAvatar());
            startActivity(intent);
            // Passing 0 for both animations turns off the default activity transition.
            activity.overridePendingTransition(0, 0);
        }
    };

    /**
     * The rank type is kept in the arguments under "type" so it survives recreation. onCreate
     * reads it back.
     */
    public static RanksFragment newInstance(String type) {

        RanksFragment fragment = new RanksFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        // Loads only once the views exist and the fragment is visible. The empty-list check stops
        // a reload each time the fragment becomes visible again.
        if (viewCreated && visibleToUser) {
            if (items.size() <= 0) {
                LogUtil.debug("debug_log", "RanksFragment --> lazyLoad  加载数据");
                loadFirstPage();
            }
        }
    }

    /**
     * Called only from RankHandler with a non-null list.
     */
    private void addRankItems(List<UserProfileInfo> rankItems) {
        if (rankItems.size() > 0) {

            hasMore = true;
            // Example: after a refresh, page is 1 and 20 users arrive. The list becomes those 20
            // and page becomes 2. A later loadMore then asks for page 2, and its 20 users are
            // appended, giving 40 items and page 3.
            if (page == 1 || refreshing) {
                refreshing = false;
                items.clear();
                items.addAll(rankItems);
            } else {
                items.addAll(rankItems);
            }

            page += 1;
            adapter.notifyDataSetChanged();

        } else {
            // An empty page means the end of the ranking. loadMore stays blocked until a non-empty
            // page or an error reply sets hasMore again.
            hasMore = false;
        }
    }

    private void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.debug("debug_log", "RanksFragment--> onAttach()");
        // The host must be a RankActivity. The cast throws ClassCastException for any other
        // context.
        activity = (RankActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // If arguments exist without a "type" key, type becomes null instead of staying
            // "daily".
            type = data.getString("type");

        }
        //先实例化handler，再实例化controller
        handler = new RankHandler(this);
        infoLoader = new UserInfoController(context, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.debug("debug_log", "RanksFragment--> onCreateView ");

        View v = inflater.inflate(R.layout.fragment_ranks, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rank_recyclerview);
        refreshLayout = (PullRefreshLayout) v
                .findViewById(R.id.recyclerView_periodrank_swipeRefreshLayout);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        // set the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given the same items list, so changes to items appear after
        // notifyDataSetChanged without copying.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));//排名界面recyclerView的设置

        // specify an adapter
        adapter = new RankAdapter(activity, items, userType);
        recyclerView.setAdapter(adapter);

        // set the listener
        adapter.setOnItemClickListener(itemListener);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.debug("debug_log", "RanksFragment-->onViewCreated");
        super.onViewCreated(view, savedInstanceState);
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
                LogUtil.debug("debug_log", "RanksFragment-->load more");
                loadMore();
            }
        });
        // Marks the views ready before calling loadData, whose first check needs viewCreated.
        viewCreated = true;
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.debug("debug_log", "RanksFragment--> onActivityCreated ");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("debug_log", "RanksFragment--> onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending rank requests so no reply is sent to this fragment's handler after
        // destruction.
        infoLoader.stopLoading();
        //handle jobs that don't need to continue running
    }

    /**
     * 初始化数据项的时候需要
     */
    public void loadFirstPage() {
        LogUtil.debug("debug_log", "RanksFragment -->  loadFirstPage ");
        // Setting page to 1 makes the reply replace the list through addRankItems instead of being
        // appended.
        requestPage(1);
        page = 1;
        setRefreshing(true);
    }

    /**
     * 下拉刷新时从第一页重新加载
     */
    public void refresh() {
        // refreshing makes addRankItems clear the old list even though rows are already shown.
        refreshing = true;
        page = 1;
        loadFirstPage();
    }

    /**
     * 翻页的时候需要
     */
    public void loadMore() {
        // At most 1000 pages. hasMore is cleared while the request is pending, so repeated scroll
        // callbacks do not send duplicates. A non-empty page or a failed request sets it back to true.
        if (hasMore && page <= 1000) {
            // Requests the page counter as it stands, which addRankItems has already moved past
            // the last page received.
            requestPage(page);
            hasMore = false;
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求分页内容(最终需要调用这方法)
     *
     * @param page
     *         - page to be displayed
     */
    private void requestPage(int page) {
        if (!loadDisabled) {
            // Asks for the given page of the userType ranking for the period in type. The reply
            // comes back through the handler.
            infoLoader.fetchPeriodRank(userType, String.valueOf(page), "", type);
        }
    }

    private void openFlowPage(UserProfileInfo user) {
        // Builds the profile intent for the user's uid and adds avatar, nickname, signature and
        // rank level as extras for the flow page.
        startActivity(FlowPageActivity.putUserExtras(ViewProfileActivity.createProfileIntent(getActivity(), user.getUid()),
                                                     user.getAvatar(), user.getNickname(),
                                                     user.getSignature(), user.getRankLevel()));
    }

    /**
     * Moves to pull stream page
     */
    private void goPullStream(UserProfileInfo item) {
        FeaturedItemInfo featuredItemInfo = toFeaturedItem(item);
        SdkLauncher.goPullStream(getActivity(), featuredItemInfo);
    }

    /**
     * Copies the live-room fields the stream launcher needs from the ranked user into a
     * FeaturedItemInfo, field by field.
     */
    private FeaturedItemInfo toFeaturedItem(UserProfileInfo item) {
        FeaturedItemInfo featuredItemInfo = new FeaturedItemInfo();
        featuredItemInfo.setId(item.getId());
        featuredItemInfo.setImRoomid(item.getImRoomid());
        featuredItemInfo.setUid(item.getUid());
        featuredItemInfo.setUname(item.getNickname());
        featuredItemInfo.setUserimg(item.getAvatar());
        featuredItemInfo.setOnline_num(item.getOnlineNum());
        featuredItemInfo.setPull_url(item.getPullUrl());
        featuredItemInfo.setLive_status(item.getLiveStatus());
        featuredItemInfo.setIs_real(item.getIsReal());
        featuredItemInfo.setSdk(item.getSdk());
        featuredItemInfo.setChannelName(item.getChannelName());
        featuredItemInfo.setBroadcast(item.getBroadcast());
        return featuredItemInfo;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug("debug_log", "RanksFragment --> onHiddenChanged()");
    }

    /**
     * 切换关注
     */
    private void toggleFollow(ImageView button, UserProfileInfo item) {
        // Updates the icon and the item's state at once, before the network request, so the row
        // reflects the tap right away.
        if (item.getFollowState() == 1) {//关注状态：0 未关注，1已关注
            button.setImageResource(R.drawable.unfollow);
            item.setFollowState(0);
        } else {
            button.setImageResource(R.drawable.follow);
            item.setFollowState(1);
        }
    }

    /**
     * Results of follow and unfollow requests are not used. The icon and state were already
     * switched by toggleFollow.
     */
    @Override
    public void onSuccess2(Object result) {
    }

    @Override
    public void onFailure(Throwable e) {
    }

    /**
     * Clearing items switches the list to the new user type. The next loadData call then finds it
     * empty and fetches page 1 again. The adapter is updated only if onCreateView has already
     * built it.
     */
    public void setUserType(String type) {
        this.userType = type;
        items.clear();
        if(adapter != null) {
            adapter.setRankType(userType);
            adapter.notifyDataSetChanged();
        }
    }

}
