/*
 * Runs the home feed screen: a pull-to-refresh RecyclerView whose FeaturedAdapter2 shows banners,
 * a list of profiles and a feed of live rooms. Feed pages come from
 * NetRequestManager.fetchRecently on an OkHttp callback and are handed to refreshHandler as
 * messages; the handler fills the adapter and re-arms a 30 second poll, which is paused while the
 * fragment is hidden or stopped, or while another home page is selected. Banners load through
 * SearchRequest and BannerHandler, retrying after 5 seconds on error, and profiles arrive from
 * FeaturePresenter through showContacts. Tapping a room loads the anchor and opens its stream.
 * Block and report dialogs feed an "event_user_block" bus event that this fragment also consumes
 * to drop the blocked user from the adapter's lists.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.feature.FeaturePresenter;
import com.obvolio.radar.tv.present.contacts.ContactListView;
import com.obvolio.radar.tv.present.live.anchor.AnchorInfoPresenter;
import com.obvolio.radar.tv.present.live.anchor.AnchorView;
import com.obvolio.radar.tv.present.live.anchor.GetAnchorResponse;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.search.request.SearchRequest;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.RoomStatsBean;
import com.obvolio.radar.tv.service.bean.UserInfo;
import com.obvolio.radar.tv.service.parse.FeaturedItemParser;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuideContainerView;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.adapter.FeaturedAdapter2;
import com.obvolio.radar.tv.ui.dialog.CustomDialog2;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DeepLinkUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * Acts as the view for the contact presenter (showContacts, showEmpty) and the anchor presenter
 * (showAnchorInfo), and as the adapter's profile and overflow click listener. Every UI update from
 * a background thread goes through refreshHandler or a view post.
 */
public class FeaturedFragment extends VisibleFragment implements ContactListView, AnchorView, FeaturedAdapter2.OnProfileClickListener, FeaturedAdapter2.OnUserInfoClickListener {

    /**
     * Callback that onHiddenChanged invokes each time the fragment's hidden state changes.
     */
    public static interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Log tag, also prefixed to debug messages.
     */
    private String tag = "FeaturedFragment";

    private FrameLayout rootLayout;
    private PullRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FeaturedAdapter2 featuredAdapter;
    /**
     * The same list instance is passed to the adapter's constructor in onActivityCreated.
     */
    private ArrayList<FeaturedItemInfo> featuredItems = new ArrayList<>();
    /**
     * Subscription to "event_user_block", registered in onCreate and unregistered in onDestroy.
     */
    private Observable blockSubscription;
    /**
     * Set by pull-to-refresh so that the next successful feed load also reloads the profiles.
     */
    private boolean forceRefresh = false;
    private long refreshStartTime;
    private long lastRefreshTime;
    private long lastDataTime;
    /**
     * Created in the instance initializer, which runs before onCreate. It is therefore non-null
     * when onCreate hands it to UserInfoController.
     */
    private Handler refreshHandler;
    /**
     * Every feed request asks for page 1 with up to 100 items; nothing in this class changes these
     * two values.
     */
    private int pageNumber = 1;
    private int pageSize = 100;
    private SearchRequest bannerLoader;
    private FeaturePresenter featuredPresenter;
    private AnchorInfoPresenter anchorPresenter;
    private boolean firstStart = true;
    /**
     * Set to 1 when a stream is opened from showAnchorInfo. The next onStart consumes it and
     * resets it to 0.
     */
    private int returnFromGuide;
    private long lastStartTime;
    private BannerHandler bannerHandler;
    private Context attachedContext;
    private UserInfoController userInfoPresenter;
    private boolean profileBlockedRefresh;

    /**
     * Holds MODE_REFRESH or MODE_NONE, chosen in onStart. Because MODE_REFRESH and MODE_DEFAULT
     * are both 1, a start with MODE_REFRESH makes scheduleFeatureRefresh poll at once instead of
     * after 30 seconds.
     */
    private int startMode;
    private final int MODE_REFRESH = 1;
    private final int MODE_NONE = 0;
    private final int MODE_DEFAULT = 1;
    /**
     * Last page index received from the home-page selection bus event; -1 until the first event
     * arrives.
     */
    private int homePageIndex = -1;
    /**
     * Cleared while the fragment is hidden; UPDATE_FEATURE loads only while it is true.
     */
    private boolean visibleFlag = true;
    /**
     * Becomes true after the first banner list arrives, so resumeBannerUpdates stops restarting
     * the banner request.
     */
    private boolean bannerLoaded = false;
    private VisibilityListener visibilityListener;           //屏幕前后台切换监听
    private CustomDialog2 networkErrorDialog;                  //网络异常提示Dialog
    private Observable<Integer> homePageSubscription;
    private Observable<Object> guideEventSubscription;
    private MiniCardDialogFragment profileDialogFragment;
    /**
     * Guards onProfileClick against starting a second user-info fetch. The USER_REPORTED,
     * USER_BLOCKED and DATA_SI_PROFILES handler cases clear it.
     */
    private boolean reportingInProgress;
    /** Set while the feed's 30 second poll is stopped (page left or fragment stopped). */
    private boolean paused;

    private void setPaused(boolean paused) {
        this.paused = paused;
    }

    private boolean isPaused() {
        return paused;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric uid, so a row's uid must be
     * decimal digits.
     */
    private void fetchAnchor(String uid) {
        anchorPresenter.loadAnchorInfo(Integer.parseInt(uid));
    }

    @Override
    public void onAuthError() {
    }

    /**
     * Runs when the anchor presenter returns after a row tap. It hides any guide overlay first, so
     * an offline tap still leaves the screen usable, and then shows the network dialog instead of
     * launching.
     */
    @Override
    public void showAnchorInfo(GetAnchorResponse.GetAnchorData anchor) {
        anchor.getLiveStatus();
        LogUtil.debug("debug_log", tag + " -->云信ImAccount = " + PrefsUtil.getString(getActivity(), "im_account"));
        LogUtil.debug("debug_log", tag + " -->云信ImToken = <hidden>");
        if (getActivity() instanceof GuideContainerView) {
            ((GuideContainerView) getActivity()).getContainer().setVisibility(View.GONE);
        }
        if (!NetworkState.isNetworkAvailable(getActivity())) {
            showNetworkErrorDialog(getActivity());
            return;
        }

        // Makes the next onStart pick MODE_REFRESH, so returning from the stream reloads the feed
        // immediately instead of waiting for the 30 second poll.
        returnFromGuide = 1;
        MainActivity.registerOnlineObserver(true);
        SdkLauncher.goPullStream(getActivity(), toFeaturedItemInfo(anchor));
    }

    /**
     * Copies the anchor response field by field into the bean type the stream launcher accepts.
     * The status is turned into a string, and sex is parsed as an int, which throws if the server
     * sends a non-numeric value.
     */
    private FeaturedItemInfo toFeaturedItemInfo(GetAnchorResponse.GetAnchorData anchor) {
        FeaturedItemInfo item = new FeaturedItemInfo();
        item.setUserimg(anchor.getUserimg());
        item.setCity(anchor.getCity());
        item.setCountry(anchor.getCountry());
        item.setState(anchor.getState());
        item.setFans(anchor.getFans());
        item.setId(anchor.getId());
        item.setImRoomid(anchor.getImRoomid());
        item.setLevel(anchor.getLevel());
        item.setUname(anchor.getUname());
        item.setStatus("" + anchor.getStatus());
        item.setSignature(anchor.getSignature());
        item.setSex(Integer.parseInt(anchor.getSex()));
        item.setPush_url(anchor.getPushUrl());
        item.setPull_url(anchor.getPullUrl());
        item.setPicture(anchor.getPicture());
        item.setImRoomAdmin(anchor.getImRoomAdmin());
        item.setUid(anchor.getUid());
        item.setLive_status(anchor.getLiveStatus());
        item.setOnline_num(anchor.getOnlineNum());
        item.setIs_real(anchor.getIsReal());
        item.setSdk(anchor.getSdk());
        item.setChannelName(anchor.getChannelName());
        item.setBroadcast(anchor.getBroadcast());
        return item;
    }

    private DataReadyListener pendingDataListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    /**
     * Needs attachedContext from onAttach and refreshHandler from the instance initializer. The
     * block subscription is registered here, before any view exists, so its handler must tolerate
     * a missing adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featuredPresenter = new FeaturePresenter(this);
        anchorPresenter = new AnchorInfoPresenter(this);
        userInfoPresenter = new UserInfoController(attachedContext, refreshHandler);
        registerBlockObservable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_featured_layout, container, false);
        return rootLayout;
    }

    /**
     * Subscribes to "event_show_feature_guide", posted by the UPDATE_FEATURE_FINISHED case. The
     * guide is drawn only once the adapter holds feed rows, and the feature-guide key is saved as
     * 2 first so the trigger in that case stops firing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guideEventSubscription = EventBus.getInstance().register("event_show_feature_guide");
        guideEventSubscription.compose(SchedulerTransformer.create()).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.debug("position", "register Event.EVENT_SHOW_FEATURE_GUIDE");
                if (featuredAdapter != null && featuredAdapter.hasFeaturedItems()) {
                    GuidePrefs.saveFeatureKey(getActivity(), 2);
                    showGuide();
                    LogUtil.debug("position", "showGuide");
                }
            }
        });
    }

    /**
     * Draws a guide overlay holding a copy of the first feed row, placed over the real row. Any
     * failure, such as a missing child view, is logged and swallowed, so the guide never crashes
     * the page.
     */
    private void showGuide() {
        try {
            int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (firstVisiblePosition > featuredAdapter.getItemCount()) {
                return;
            }
            // Child index getBannerRowCount() is the first view after the banner rows, which is
            // the first feed row while the list is scrolled to the top.
            View firstVisibleChild = recyclerView.getChildAt(featuredAdapter.getBannerRowCount());
            int[] location = new int[2];
            firstVisibleChild.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            Activity activity = getActivity();
            if (activity instanceof GuideContainerView) {
                GuideContainerView containerView = (GuideContainerView) activity;
                ViewGroup container = containerView.getContainer();
                View top = activity.getLayoutInflater().inflate(R.layout.view_feature_guide, container, false);
                View topFeatureView = top.findViewById(R.id.fl_top_view);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topFeatureView.getLayoutParams();
                // The overlay row's top margin is the real row's on-screen y less the guide layer's
                // own on-screen top (below the status bar), so the copy lines up with the row
                // beneath it.
                int[] containerLocation = new int[2];
                container.getLocationOnScreen(containerLocation);
                params.topMargin = y - containerLocation[1];
                topFeatureView.setLayoutParams(params);

                // The overlay row is bound with the same adapter code and the first feed item, so
                // it looks like the row beneath it.
                FeaturedAdapter2.FeaturedItemViews tempRow = new FeaturedAdapter2.FeaturedItemViews();
                tempRow.bindViews(top.findViewById(R.id.view_item));
                featuredAdapter.bindFeaturedView(tempRow, featuredAdapter.getFeaturedItems().get(0));
                // Clears any previous guide step so only this overlay is shown.
                container.removeAllViews();
                container.addView(top);
                container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.debug("dfasdf", e.getMessage());
        }
    }

    /**
     * If a block happened while the page was in the background, the adapter rows are rebuilt once
     * on resume. The rebuild is posted to the RecyclerView so it runs after layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (profileBlockedRefresh) {
            LogUtil.debug("debug_log", tag + " -->onResume()  拉黑了首页的个人，需要刷新数据");
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    featuredAdapter.rebuildRows(0);
                    featuredAdapter.notifyDataSetChanged();
                }
            });
            profileBlockedRefresh = false;
        }
    }

    /**
     * Removes every pending message and runnable from refreshHandler, stopping the 30 second poll
     * and any delayed refresh from touching the adapter after destroy.
     */
    @Override
    public void onDestroy() {
        pendingDataListener = null;
        visibilityListener = null;
        refreshHandler.removeCallbacksAndMessages(null);
        userInfoPresenter.stopLoading();
        anchorPresenter.detach();
        unregisterBlockObservable();
        super.onDestroy();
    }

    /**
     * Pairs with the registration in onViewCreated, because the view can be rebuilt without the
     * fragment being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister("event_show_feature_guide", guideEventSubscription);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.debug("debug_log", "setUserVisibleHint: " + isVisibleToUser);
    }

    /**
     * Hiding stops banner loading, the feed poll and banner auto-scroll. Showing restarts them;
     * banners reload only if they never loaded, and the poll fires after 30 seconds unless
     * startMode is 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug("debug_log", "onHiddenChanged: setUserVisibleHint" + hidden);
        visibleFlag = !hidden;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(hidden);
        }
        LogUtil.debug(tag, "onHiddenChanged: " + hidden);
        if (hidden) {
            stopBannerUpdates();
            pauseFeatureRefresh();
            if (featuredAdapter != null) {
                featuredAdapter.stopBannerAutoScroll();
            }
        } else {
            resumeBannerUpdates();
            scheduleFeatureRefresh();
            if (featuredAdapter != null) {
                featuredAdapter.startBannerAutoScroll();
            }
        }
    }

    /**
     * The first start is skipped because onActivityCreated has just issued the initial feed,
     * profile and banner loads. Later starts resume the banners and re-arm the poll using the
     * startMode picked just above.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug(tag, "onStart: ");
        lastStartTime = System.nanoTime();
        if (returnFromGuide == 1) {
            startMode = MODE_REFRESH;
            returnFromGuide = 0;
        } else {
            startMode = MODE_NONE;
        }
        if (!firstStart) {
            resumeBannerUpdates();
            scheduleFeatureRefresh();
        }
        firstStart = false;
        if (featuredAdapter != null) {
            featuredAdapter.startBannerAutoScroll();
        }
        // Registered on every start and unregistered in onStop, so page-selection events only
        // arrive while the fragment is started.
        observeHomePageSelection();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug(tag, "onStop: ");
        unobserveHomePageSelection();
        stopBannerUpdates();
        pauseFeatureRefresh();
        if (featuredAdapter != null) {
            featuredAdapter.stopBannerAutoScroll();
        }
    }

    /**
     * Wires the list, adapter, click handlers and pull-to-refresh, then issues the first feed
     * page, profile and banner loads. Those loads need swipeRefreshLayout and featuredAdapter, so
     * they must come last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recyclerView_featured_stream);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reaching the end of the list asks the presenter for the next profile batch; loadMore
        // drops the request while a load is already flagged.
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        featuredAdapter = new FeaturedAdapter2(getActivity(), featuredItems, new FeaturedAdapter2.OnFeaturedItemClickListener() {
            @Override
            public void onItemClick(View view, FeaturedItemInfo item) {
                fetchAnchor(item.getUid());
            }
        });
        featuredAdapter.setOnProfileClickListener(this);
        // The banner's score selects the action: 1 opens the H5 page for the tag, 2 starts
        // RadarService with the banner's rank, and 3 treats the tag as a deep link. Any other
        // score does nothing. The click is then reported with the banner's type, whatever the
        // score.
        featuredAdapter.setOnBannerClickListener(new FeaturedAdapter2.OnBannerClickListener() {
            @Override
            public void onBannerClick(RoomStatsBean bannerItem) {
                if (bannerItem == null || getActivity() == null) {
                    return;
                }
                MainActivity.registerOnlineObserver(true);
                LogUtil.debug(tag, tag + "-->广告条 banner点击事件 type=" + bannerItem.getScore());
                if (1 == bannerItem.getScore()) {
                    Intent intent = new Intent(getActivity(), H5Activity.class);
                    intent.putExtra("h5_key", bannerItem.getTag());
                    startActivity(intent);
                } else if (2 == bannerItem.getScore()) {
                    Intent intent = new Intent(getActivity(), RadarService.class);
                    intent.putExtra("banner_watch_stremer", bannerItem.getRank());
                    intent.setAction("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE");
                    getActivity().startService(intent);
                } else if (3 == bannerItem.getScore()) {
                    String url = bannerItem.getTag();
                    DeepLinkUtil.handleDeepLink(getActivity(), url);
                }
                NetRequestManager.reportBannerClick(getActivity(), bannerItem.getType(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        LogUtil.debug(tag, tag + "-->banner点击事件 返回结果res = " + res);
                    }
                });
            }
        });
        featuredAdapter.setOnUserInfoClickListener(this);
        recyclerView.setAdapter(featuredAdapter);
        swipeRefreshLayout = (PullRefreshLayout) rootLayout.findViewById(R.id.recyclerView_featured_swipeRefreshLayout);
        // Decides whether a downward drag scrolls the list or starts a refresh: the refresh starts
        // only when the child cannot scroll further up. Before API 14 an AbsListView counts as
        // scrolled when its first visible position is above 0 or its first child's top sits above
        // its padding. A child that is not a ViewGroup always allows refresh.
        swipeRefreshLayout.setOnChildScrollUpCallback(new PullRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(PullRefreshLayout parent, View child) {
                boolean flag = false;
                if (child instanceof ViewGroup) {
                    ViewGroup childs = (ViewGroup) child;
                    if (Build.VERSION.SDK_INT < 14) {
                        if (childs instanceof AbsListView) {
                            AbsListView mAdapterView = (AbsListView) childs;
                            flag = (mAdapterView.getChildCount() > 0)
                                    && (mAdapterView.getFirstVisiblePosition() > 0 || mAdapterView.getChildAt(0)
                                    .getTop() < mAdapterView.getPaddingTop());
                        } else {
                            flag = ViewCompat.canScrollVertically(childs, -1) || childs.getScrollY() > 0;
                        }
                    } else {
                        flag = ViewCompat.canScrollVertically(childs, -1);
                    }
                }
                return flag;
            }
        });
        // Pull-to-refresh reloads feed page 1 and sets forceRefresh, so the finished handler also
        // reloads the profiles after 300 ms.
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                forceRefresh = true;
                refreshStartTime = System.nanoTime();
                loadFeaturedPage(pageNumber, pageSize);
            }
        });
        loadFeaturedPage(pageNumber, pageSize);
        refreshFeatures();
        startBannerUpdates();
    }

    /**
     * The handler is created on first use. Sending START_LAYOUT makes it start a banner search;
     * that search reports back to the same handler.
     */
    private void startBannerUpdates() {
        if (bannerHandler == null) {
            bannerHandler = new BannerHandler();
        }
        bannerHandler.sendEmptyMessage(BannerHandler.START_LAYOUT);
    }

    private void stopBannerUpdates() {
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Banners are requested again only while none have loaded yet. Once loaded they are not
     * refreshed on resume.
     */
    private void resumeBannerUpdates() {
        if (!bannerLoaded) {
            startBannerUpdates();
        }
    }

    /**
     * Clears the paused flag, then replaces any pending poll so only one UPDATE_FEATURE is ever
     * queued. With startMode 1 the poll fires at once; otherwise it fires after 30000 ms.
     */
    private void scheduleFeatureRefresh() {
        setPaused(false);
        if (startMode == MODE_DEFAULT) {
            refreshHandler.removeMessages(UPDATE_FEATURE);
            refreshHandler.sendEmptyMessageDelayed(UPDATE_FEATURE, 0);
        } else {
            refreshHandler.removeMessages(UPDATE_FEATURE);
            refreshHandler.sendEmptyMessageDelayed(UPDATE_FEATURE, 30 * 1000);
        }
    }

    /**
     * Marks the feed paused and drops the pending poll. An UPDATE_FEATURE already being handled
     * still checks isPaused and skips the load.
     */
    private void pauseFeatureRefresh() {
        LogUtil.debug(tag, "loadFeatureOnStop: ");
        setPaused(true);
        refreshHandler.removeMessages(UPDATE_FEATURE);
    }

    /**
     * Guards against stacking presenter loads while one is flagged in progress. showEmpty clears
     * the flag.
     */
    private void loadMore() {
        if (!loadingMore) {
            loadingMore = true;
            featuredPresenter.loadNext();
        }
    }

    /**
     * Waits 300 ms before resetting and reloading the profiles, so that step runs after the feed
     * update that triggered it has been applied.
     */
    private void refreshLater() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFeatures();
            }
        }, 300);
    }

    /**
     * Resets the presenter to its first batch and loads it, and sets loadingMore so scroll-to-end
     * does not start a parallel load.
     */
    private void refreshFeatures() {
        loadingMore = true;
        featuredPresenter.reset();
        featuredPresenter.loadNext();
    }

    /**
     * Data counts as stale once more than 5 × 60 × 1000 × 1,000,000 ns (300 seconds) have passed
     * since showContacts last stored profiles.
     */
    private boolean isDataStale() {
        long now = System.nanoTime();
        // five minutes, in nanoseconds
        return now - lastDataTime > 5L * 60 * 1000 * 1000000;
    }

    private boolean loadingMore = false;

    /**
     * Replaces the adapter's profiles and stamps lastDataTime, the value isDataStale measures
     * against.
     */
    @Override
    public void showContacts(List<UserInfo> contactList) {
        featuredAdapter.setProfiles(contactList);
        featuredAdapter.notifyDataSetChanged();
        lastDataTime = System.nanoTime();
    }

    @Override
    public void showEmpty() {
        loadingMore = false;
    }

    /**
     * Drives banner loading on the thread that created it. START_LAYOUT issues a search,
     * BANNER_ITEMS applies the returned list, and BANNER_ERROR schedules another START_LAYOUT 5000
     * ms later, so failures keep retrying until banners arrive or stopBannerUpdates clears the
     * queue.
     */
    private class BannerHandler extends Handler {
        private static final int START_LAYOUT = 0x2714;
        private static final int BANNER_ITEMS = 0x2713;
        private static final int BANNER_ERROR = -0x2713;

        @Override
        public void handleMessage(Message msg) {
            // Any pending UPDATE_BANNER on refreshHandler is dropped whenever a banner message is
            // handled.
            refreshHandler.removeMessages(UPDATE_BANNER);
            switch (msg.what) {
                case START_LAYOUT:
                    // The search object is built once with this handler as its callback and reused
                    // on retries.
                    if (bannerLoader == null) {
                        bannerLoader = new SearchRequest(App.getAppContext(), this);
                    }
                    bannerLoader.search();
                    break;
                case BANNER_ITEMS:
                    bannerLoaded = true;
                    LogUtil.debug("debug_log", "Push UpdateBanner handleMessage: ");
                    // A null list still marks banners as loaded but leaves the adapter unchanged.
                    ArrayList<RoomStatsBean> banners = (ArrayList<RoomStatsBean>) msg.obj;
                    if (banners != null) {
                        featuredAdapter.setBanners(banners);
                        featuredAdapter.notifyDataSetChanged();
                    }
                    break;
                case BANNER_ERROR:
                    sendEmptyMessageDelayed(BannerHandler.START_LAYOUT, 5000);
                    break;
            }
        }
    }

    /**
     * Starts one user-info fetch at a time. The controller was built with refreshHandler, whose
     * USER_REPORTED case opens the mini card and clears the guard.
     */
    @Override
    public void onProfileClick(UserInfo info) {
        if (reportingInProgress) {
            return;
        }
        reportingInProgress = true;
        userInfoPresenter.fetchUserInfo(info.getUid(), 1);
    }

    /**
     * The dialog is built once and reused. Both buttons only dismiss it, and it cannot be
     * cancelled by back or an outside tap, so the user has to press a button.
     */
    private void showNetworkErrorDialog(Context context) {
        if (networkErrorDialog == null) {
            String title = getString(R.string.network_interrupt);
            String message = getString(R.string.check_network);
            String cancel = getString(R.string.common_button_cancel);
            String confirm = getResources().getString(R.string.sure);
            networkErrorDialog = new CustomDialog2(context, title, message, cancel, confirm);
            networkErrorDialog.setCancelable(false);
            networkErrorDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1:
                            networkErrorDialog.dismiss();
                            break;
                        case R.id.customdialog_2_button_2:
                            networkErrorDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Skips show() if the dialog is already visible, so repeated offline taps do not stack it.
        if (!networkErrorDialog.isShowing()) {
            networkErrorDialog.show();
        }
    }

    /**
     * Shows the refresh spinner and requests one feed page. OkHttp runs the callback off the main
     * thread, so every outcome is sent to refreshHandler as UPDATE_FEATURE_FINISHED or
     * UPDATE_FEATURE_ERROR rather than touching views here.
     */
    private void loadFeaturedPage(int pageNumber, int pageSize) {
        swipeRefreshLayout.setRefreshing(true);
        NetRequestManager.fetchRecently(getActivity(), pageNumber, pageSize, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                refreshHandler.obtainMessage(UPDATE_FEATURE_ERROR).sendToTarget();
                LogUtil.debug("debug_log", tag + "--> onFailure()  首页相关Featured 返回结果=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    refreshHandler.obtainMessage(UPDATE_FEATURE_ERROR).sendToTarget();
                    return;
                }
                LogUtil.debug("debug_log", tag + "--> onResponse()  首页相关Featured 返回结果=" + result);
                try {
                    JSONObject res = new JSONObject(result);
                    // getBoolean throws when "state" is missing, and the catch below turns that
                    // into UPDATE_FEATURE_ERROR. A false state is an error as well.
                    boolean state = res.getBoolean("state");
                    int code = res.optInt("code");
                    LogUtil.debug("debug_log", tag + " --> code = " + code);
                    if (state) {
                        List<FeaturedItemInfo> tempList = new ArrayList<>();
                        JSONArray data = res.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                FeaturedItemInfo featuredItemInfo = FeaturedItemParser.parseFeaturedItem(json);
                                // Drops the signed-in user's own room from the feed; with no
                                // current user the uid is compared with the empty string. Example:
                                // 3 entries, one with the current user's uid, give a 2-item list.
                                // An entry with a null uid throws here, and the whole page becomes
                                // an error.
                                if (!featuredItemInfo.getUid().equals(App.currentUser != null ? App.currentUser.getUid() : "")) {
                                    tempList.add(featuredItemInfo);
                                }
                            }
                        }
                        // An empty or missing data array still counts as success, carrying an
                        // empty list, so the adapter is cleared.
                        refreshHandler.obtainMessage(UPDATE_FEATURE_FINISHED, tempList).sendToTarget();
                    } else {
                        refreshHandler.obtainMessage(UPDATE_FEATURE_ERROR).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshHandler.obtainMessage(UPDATE_FEATURE_ERROR).sendToTarget();
                }
            }
        });
    }

    /**
     * Tracks which home page is selected. Leaving index 3 stops banner loading and the poll;
     * returning to it restarts them only if the poll was paused, so repeated selections of the
     * same page do not reset the 30 second timer.
     */
    private void observeHomePageSelection() {
        homePageSubscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED");
        homePageSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                onHomePageSelected((Integer) o);
            }

            public void onHomePageSelected(Integer index) {
                LogUtil.debug(FeaturedFragment.this.tag, "observeHomePageSelectionChanged");
                FeaturedFragment.this.homePageIndex = index;
                // the featured page sits at index 3 of the home pager
                if (FeaturedFragment.this.homePageIndex == 3) {
                    if (FeaturedFragment.this.isPaused()) {
                        FeaturedFragment.this.resumeBannerUpdates();
                        FeaturedFragment.this.scheduleFeatureRefresh();
                    }
                } else {
                    FeaturedFragment.this.stopBannerUpdates();
                    FeaturedFragment.this.pauseFeatureRefresh();
                }
            }
        });
    }

    private void unobserveHomePageSelection() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED", homePageSubscription);
    }

    /**
     * Handles blocks posted by blockUser or elsewhere. The map step removes the first feed item
     * and the first profile whose uid equals the posted one; an empty uid changes nothing. It
     * always emits null, and the subscriber then rebuilds the rows on the RecyclerView's thread
     * and flags profileBlockedRefresh for onResume.
     */
    private void registerBlockObservable() {
        blockSubscription = EventBus.getInstance().register("event_user_block");
        blockSubscription.compose(SchedulerTransformer.create()).map(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return removeBlockedUser((String) o);
            }

            public List<FeaturedItemInfo> removeBlockedUser(String uid) {
                if (!TextUtils.isEmpty(uid)) {
                    List featuredItemInfos = featuredAdapter.getFeaturedItems();
                    if (featuredItemInfos != null) {
                        LogUtil.debug("debug_log", tag + " -->registerBlockObservable() featuredItemInfos.size() = " + featuredItemInfos.size());
                        for (int i = 0; i < featuredItemInfos.size(); i++) {
                            if (((FeaturedItemInfo) featuredItemInfos.get(i)).getUid().equals(uid)) {
                                // Breaks after the first match, so only one entry per uid is
                                // removed from each list.
                                featuredItemInfos.remove(featuredItemInfos.get(i));
                                break;
                            }
                        }
                        LogUtil.debug("debug_log", tag + " -->registerBlockObservable() featuredItemInfos.size() = " + featuredItemInfos.size());
                    }
                    List profiles = featuredAdapter.getProfiles();
                    if (profiles != null) {
                        LogUtil.debug("debug_log", tag + " -->registerBlockObservable() profiles.size() = " + profiles.size());
                        for (int i = 0; i < profiles.size(); i++) {
                            if (((UserInfo) profiles.get(i)).getUid().equals(uid)) {
                                profiles.remove(profiles.get(i));
                                break;
                            }
                        }
                        LogUtil.debug("debug_log", tag + " -->registerBlockObservable() profiles.size() = " + profiles.size());
                        return null;
                    }
                }
                return null;
            }
        }).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onBlockedUserRemoved((List) o);
            }

            public void onBlockedUserRemoved(List<FeaturedItemInfo> list) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        profileBlockedRefresh = true;
                        featuredAdapter.rebuildRows(0);
                        featuredAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void unregisterBlockObservable() {
        EventBus.getInstance().unregister("event_user_block", blockSubscription);
    }

    /**
     * Message codes that refreshHandler switches on; they are public, so they can be sent to this
     * fragment's handler from other classes.
     */
    public static final int UPDATE_FEATURE_FINISHED = 10000;
    public static final int UPDATE_FEATURE_ERROR = 10001;
    public static final int UPDATE_FEATURE = 10002;
    public static final int UPDATE_BANNER = 10004;
    public static final int USER_BLOCKED = -342;
    public static final int USER_REPORTED = 342;
    public static final int DATA_SI_PROFILES = -3424;

    {
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Applies a new feed page and records the time. It may queue the first guide
                    // step, reloads the profiles after a pull-to-refresh or once they are 300
                    // seconds old, stops the spinner, and queues the next poll 30000 ms out.
                    case UPDATE_FEATURE_FINISHED:
                        lastRefreshTime = System.nanoTime();
                        ArrayList<FeaturedItemInfo> featuredItems = (ArrayList<FeaturedItemInfo>) msg.obj;
                        featuredAdapter.setFeaturedItems(featuredItems);
                        featuredAdapter.notifyDataSetChanged();
                        // The guide starts only when the feature-guide key is still 0 and the
                        // activity hosts guide views. After 1000 ms it continues only if the guide
                        // is in mode 2, then posts the event that onViewCreated turns into
                        // showGuide.
                        if (getActivity() != null && GuidePrefs.getFeatureKey(getActivity()) == 0 && getActivity() instanceof GuideContainerView) {
                            rootLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.debug("position", "position " + ((GuideContainerView) getActivity()).getMode());
                                    if (((GuideContainerView) getActivity()).getMode() == 2) {
                                        //首页第二步
                                        ((GuideContainerView) getActivity()).getContainer().removeAllViews();
                                        EventBus.getInstance().post("event_show_feature_guide", null);
                                        LogUtil.debug("position", "post(Event.EVENT_SHOW_FEATURE_GUIDE");

                                    }

                                }
                            }, 1000);

                        }
                        if (forceRefresh) {
                            forceRefresh = false;
                            refreshLater();
                        } else if (isDataStale()) {
                            refreshLater();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        removeMessages(UPDATE_FEATURE);
                        refreshHandler.sendEmptyMessageDelayed(UPDATE_FEATURE, 30 * 1000);
                        // The ready listener is told whether the page had items, but it is cleared
                        // only after a non-empty page, so an empty result leaves it waiting for
                        // the next poll.
                        if (pendingDataListener != null) {
                            pendingDataListener.onDataReady((featuredItems != null && !featuredItems.isEmpty()));
                            if (featuredItems != null && !featuredItems.isEmpty()) {
                                pendingDataListener = null;
                            }
                        }
                        break;
                    // A failed load keeps the existing rows, stops the spinner and still schedules
                    // the next 30 second poll, so polling never ends because of an error.
                    case UPDATE_FEATURE_ERROR:
                        lastRefreshTime = System.nanoTime();
                        swipeRefreshLayout.setRefreshing(false);
                        removeMessages(UPDATE_FEATURE);
                        refreshHandler.sendEmptyMessageDelayed(UPDATE_FEATURE, 30 * 1000);
                        break;
                    // A poll that fires while the fragment is hidden or paused is dropped without
                    // being rescheduled; scheduleFeatureRefresh re-arms it on resume.
                    case UPDATE_FEATURE:
                        if (visibleFlag && !isPaused()) {
                            loadFeaturedPage(pageNumber, pageSize);
                        }
                        break;
                    // Clears the click guard and shows the user in the mini card. An existing
                    // dialog fragment is reused with its arguments replaced, and it is added only
                    // when not already attached and the activity is alive. commitAllowingStateLoss
                    // lets the add go through even after the activity has saved its state.
                    case USER_REPORTED:
                        reportingInProgress = false;
                        if (msg.obj != null && msg.obj instanceof UserInfoData) {
                            UserInfoBean userInfo = ((UserInfoData) msg.obj).getUserInfo();
                            if (profileDialogFragment == null) {
                                profileDialogFragment = MiniCardDialogFragment.newInstanceWithArgs(2, userInfo, 4);
                            } else {
                                Bundle args = profileDialogFragment.getArguments();
                                args.putSerializable("userinfo", userInfo);
                                args.putInt("type", 4);
                            }
                            if (getActivity() != null && !ActivityUtil.isActivityDead(getActivity())) {
                                if (!profileDialogFragment.isAdded()) {
                                    ((AppCompatActivity) getActivity()).getSupportFragmentManager()
                                            .beginTransaction()
                                            .add(profileDialogFragment, MiniCardDialogFragment.class.getSimpleName())
                                            .commitAllowingStateLoss();
                                }
                            }
                        }
                        break;
                    case USER_BLOCKED:
                        reportingInProgress = false;
                        break;
                    case DATA_SI_PROFILES:
                        reportingInProgress = false;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Called from a row's overflow button, with the target's uid and nickname.
     */
    @Override
    public void onUserInfoClick(String uid, String nickName) {
        LogUtil.debug("debug_log", tag + " --> 用户点击了举报按钮 uid = " + uid);
        showBlockReportDialog(uid, nickName);
    }

    /**
     * Option 0 goes to the block confirmation and option 1 to the report reasons. The list dialog
     * is dismissed after either choice.
     */
    private void showBlockReportDialog(final String uid, final String name) {
        String blockText = App.getAppContext().getString(R.string.common_button_block);
        String reportText = App.getAppContext().getString(R.string.profile_menu_report);
        String cancelText = App.getAppContext().getString(R.string.common_button_cancel);
        DialogUtil.showListDialogWithCancel(getActivity(), null, new String[]{blockText, reportText},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showBlockConfirmDialog(uid, name);
                                break;
                            case 1:
                                showReportDialog(uid);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                },
                cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Does nothing once the fragment has no activity. The user is added to the IM black list
     * first, and local removal happens only on success; a failure is ignored without notice.
     */
    private void showBlockConfirmDialog(final String uid, String name) {
        if (getActivity() == null) {
            return;
        }
        String title = App.getAppContext().getString(R.string.common_block_popupTitle, name);
        String text = App.getAppContext().getString(R.string.common_block_popupText);
        DialogUtil.showTwoButtonDialog(getActivity(), title, text,
                App.getAppContext().getString(R.string.common_button_block),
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
                },
                App.getAppContext().getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the blocked toast at once. Inside the RxRetry callable it posts "event_user_block",
     * which also reaches this fragment's block subscription and removes the user from the lists.
     * It then sets the user's flow posts to status 0 on the io scheduler, and when that emits it
     * posts an Unfollow message for the uid.
     */
    private void blockUser(final String uid) {
        ToastUtil2.createToast(App.getAppContext(), App.getAppContext().getString(R.string.you_have_blocked_this_user));
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Boolean>() {
            @Override
            public Boolean getValue() throws Exception {
                EventBus.getInstance().post("event_user_block", uid);
                FlowDatabaseApi.updateFlowPostStatus(uid, 0)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new rx.functions.Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                onUnfollowed((Boolean) o);
                            }

                            public void onUnfollowed(Boolean result) {
                                Unfollow unfollow = new Unfollow();
                                unfollow.uid = uid;
                                MessagePoster.postUnfollowMsg(unfollow);
                            }
                        });
                return null;
            }
        }).compose(SchedulerTransformer.create()).subscribe();
    }

    /**
     * Sends the chosen reason text as the report type. An index outside the reason array sends an
     * empty type rather than failing.
     */
    private void showReportDialog(String uid) {
        final String[] reasons = getResources().getStringArray(R.array.report_resons);
        DialogUtil.showListDialogWithCancel(getActivity(), null, reasons,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which >= 0 && which < reasons.length) {
                            reportUser(uid, "", reasons[which]);
                        } else {
                            reportUser(uid, "", "");
                        }
                        dialog.dismiss();
                    }
                },
                getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * A successful response shows a toast on the UI thread, since OkHttp calls back on its own
     * thread; a failure is silent. The response body is closed in every onResponse call,
     * successful or not.
     */
    private void reportUser(String uid, String msg, String type) {
        NetRequestManager.reportContent(getActivity(), uid, msg, type, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    LogUtil.debug("debug_log", " --> 举报成功");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.createToast(App.getAppContext(), App.getAppContext().getString(R.string.flow_report_flow_success));
                            }
                        });
                    }
                }
                response.body().close();
            }
        });
    }


    /**
     * Receives whether a finished feed page had any items. The listener stays set until a
     * non-empty page arrives or the fragment is destroyed.
     */
    public interface DataReadyListener {

        void onDataReady(boolean hasData);

    }

}
