/*
 * Shows one user's flow posts in a swipe-refresh RecyclerView, filling it first from the local
 * flow database and then reconciling it with the server. On creation it reads the uid argument,
 * queries local posts from the time of the user's first stored post (or "0"), and starts
 * FlowLoadDataService. When that service broadcasts a result for the same uid, the receiver
 * queries the database again, filtering by the stored lastTime, and ends the pending loading
 * state. Queries take a mode string: "2" on the loadOlderFlows, loadFlowsWithFilter and
 * loadMoreFlows paths, and "1" on loadNewerFlows and showSystemUi. Non-empty local results replace
 * the adapter contents and can trigger updateLocalData, which fetches the same window from the
 * network and merges it in. The shared flags loading and noMoreData gate paging, and every Rx
 * subscription goes to apiManager so that onDestroy can cancel them all.
 */
package com.obvolio.radar.tv.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.adapter.FlowPageAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.DeleteFlow;
import com.obvolio.radar.tv.flow.compose.UserSearchPresenter;
import com.obvolio.radar.tv.flow.compose.view.UserSearchCallback;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.flow.listener.StringCallback;
import com.obvolio.radar.tv.flow.receiver.FlowBaseReceiver;
import com.obvolio.radar.tv.flow.service.FlowLoadDataService;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.ui.view.BaseView;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.common.TextQueue;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Acts as listener for the adapter's item clicks, image clicks and selection results
 * (StringCallback) and for UserSearchPresenter's lookup outcomes, so all user interaction on the
 * list is routed back through this fragment.
 */
public class FlowPageFragment extends RecyclerListFragment implements SwipeRefreshLayout.OnRefreshListener
        , FlowPageAdapter.ImageClickListener, StringCallback, ItemClickListener, UserSearchCallback {

    /**
     * Event-bus stream for post deletions; it is non-null only between onViewCreated and
     * onDestroyView, which keeps a second subscription from being created.
     */
    private Observable<DeleteFlow> deleteSubscription;

    /**
     * Host activity cast in onAttach; stays null when the host does not implement BaseView, so
     * every use is null-checked.
     */
    private BaseView pageListener;


    private UserSearchPresenter shareHelper;
    private TextQueue toaster;
    private QueueListener toastListener;
    /**
     * Written only by setSelf, and forced to true when the shown uid is the logged-in user.
     */
    private boolean isSelf;

    /**
     * Time boundary computed by updateLocalData from the last network page, and passed as the
     * filter to loadFlowsWithFilter when the service broadcast arrives.
     */
    private String lastTime;
    private FlowPageActivity flowPageActivity;
    /**
     * Lifecycle of the first service-driven load: INIT until the broadcast arrives, PENDING while
     * the filtered database query runs, DONE once its result has hidden the loading indicator.
     */
    private final int STATE_INIT = 0;
    private final int STATE_PENDING = 1;
    private final int STATE_DONE = 2;
    /**
     * Set from the broadcast's RESULT extra (1 clears it, 2 sets it); while true the adapter's
     * empty view is not enabled when the pending load finishes.
     */
    private boolean hideFlag = false;

    /**
     * Only the receiver moves this to PENDING, so the initial loadData query in onCreate never
     * hides the loading indicator itself.
     */
    private int loadState = STATE_INIT;


    private int initialPosition = -1;

    private FlowPageAdapter adapter;

    @Override
    protected int getLayoutId() { //继承的父类约定
        return R.layout.item_swipe_refresh_recycler;
    }

    /**
     * Builds the adapter once and reuses it afterwards, because several load paths call this
     * lazily when adapter is still null; it is wired to this fragment for clicks and selection and
     * tagged with mUid, so readArguments must run first.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        if (adapter == null) {
            adapter = new FlowPageAdapter(getContext());
            adapter.setActivity(getActivity());
            adapter.setItemClickListener(this);
            adapter.setImageClickListener(this);
            adapter.setSelectionListener(this);
            adapter.setCurrentTag(mUid);
        }
        return adapter;
    }

    //================================================================================
    // data
    //================================================================================
    private boolean loading;
    /**
     * Set when a network page for mode "2" comes back empty or ends on the query time; once true,
     * onLoadMore never starts another page for the life of the fragment.
     */
    private boolean noMoreData;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 用户id
     */
    private String mUid;

    private String flowId;

    FlowDbHelper database;

    private FlowApiManager apiManager;
    private BroadcastReceiver resultReceiver;

    /**
     * Picks up optional host capabilities; each one is kept only if the context implements the
     * matching type, and later code tolerates a null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseView) {
            pageListener = (BaseView) context;
        }

        if (context instanceof FlowPageActivity) {
            flowPageActivity = (FlowPageActivity) context;
        }

        if (context instanceof QueueListener) {
            toastListener = (QueueListener) context;
        }

    }

    /**
     * Order matters: the arguments must be read before the adapter is tagged with mUid and before
     * loadData queries by uid. The receiver is registered before the service is started in
     * loadData, so a quick result is not missed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiManager = new FlowApiManager();
        database = FlowDbHelper.getInstance(getContext());

        readArguments(savedInstanceState);
        createAdapter();

        registerResultReceiver(true);
        loadData(true);

    }

    /**
     * Lazily creates the receiver so that the unregister call in onDestroy works on the same
     * instance registered in onCreate.
     */
    private void registerResultReceiver(boolean register) {
        if (resultReceiver == null) {
            resultReceiver = new FlowResultReceiver();
        }
        if (register) {
            getContext().registerReceiver(resultReceiver,
                    new IntentFilter("com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE"));
        } else {
            getContext().unregisterReceiver(resultReceiver);
        }
    }

    /**
     * Missing arguments leave mUid null, in which case loadData does nothing.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            flowId = bundle.getString("FLOW_ID");
        }
    }

    /**
     * Pull-to-refresh is wired to onRefresh but disabled right away, so paging here is driven by
     * the scroll listener below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout returned by getLayoutId must contain R.id.swipe_refresh.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setBackgroundColor(
                getResources().getColor(R.color.flow_base_background));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(false);

        // When viewing one's own page, the adapter is switched into its loading-more state; the
        // result of updateLoadingMore is ignored here, unlike in setSelf.
        if (TextUtils.equals(mUid, App.getCurrentUid())) {
            if (adapter != null) {
                adapter.updateLoadingMore(true);
            }

        }

        // The library callback onLoadMore is left empty; loading is instead triggered from
        // scroll-state changes so that it runs only once scrolling stops.
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动停止时检查加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging starts only once at least 20 items are shown and the last visible
                    // item is within 6 of the end; for example, with 20 items, positions 14 to 19
                    // trigger onLoadMore, while position 13 does not.
                    int count = adapter.getItemCount();
                    if (count >= 20) {
                        int position = getLastVisiblePosition();
                        if (position >= count - 6) {
                            FlowPageFragment.this.onLoadMore();
                        }
                    }
                }
            }
        });

        // Paired with the unregister in onDestroyView, so a recreated view subscribes again.
        registerDeleteSubscription(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerDeleteSubscription(false);
    }

    private void registerDeleteSubscription(boolean register) {
        if (register) {
            if (deleteSubscription == null) {
                // Deletion events arrive on the bus key string and are observed on the main thread
                // because they change adapter contents; each event removes the post whose flowId
                // matches.
                deleteSubscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow");
                deleteSubscription
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object data) {
                                DeleteFlow flow = (DeleteFlow) data;
                                handleDeleteFlow(flow);
                            }

                            public void handleDeleteFlow(DeleteFlow deleteFlow) {
                                if (adapter != null) {
                                    adapter.deletePost(deleteFlow.flowId);
                                }
                            }
                        });
            }
        } else {
            // Unregisters with the same key and Observable that were registered, and clears the
            // field so a later onViewCreated can subscribe again.
            if (deleteSubscription != null) {
                EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow", deleteSubscription);
                deleteSubscription = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Tears down in reverse of onCreate: the adapter drops its activity reference, the receiver is
     * unregistered, all pending database and network subscriptions are cancelled, the user lookup
     * is released if it was ever created, and the database helper is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.setActivity(null);
        }
        registerResultReceiver(false);
        apiManager.unsubscribeAll();
        if (shareHelper != null) {
            shareHelper.release();
        }
        database.close();
    }


    /**
     * Receives the service's completion broadcast and restarts the local load with the broadcast's
     * hide and visibility state applied.
     */
    private class FlowResultReceiver extends FlowBaseReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("RESULT", 0);
            String uid = intent.getStringExtra("__UID");
            // Broadcasts for other users are ignored, since the action string is shared by every
            // instance of this page.
            if (TextUtils.equals(uid, mUid)) {

                if (flowPageActivity != null) {
                    // -1 is the default when IS_HIDE is absent, and in that case the activity's
                    // visibility is left unchanged.
                    int isFlag = intent.getIntExtra("IS_HIDE", -1);
                    if (isFlag != -1) {
                        flowPageActivity.setVisibility(isFlag);
                    }
                }
                // Only RESULT values 1 and 2 change hideFlag; any other value, including the
                // default 0, keeps the previous state.
                if (result == 1) {
                    hideFlag = false;
                } else if (result == 2) {
                    hideFlag = true;
                }
                // Clearing the adapter's caches and setting PENDING before the query makes the
                // next loadFlowsWithFilter result hide the loading indicator and decide whether to
                // show the empty view.
                adapter.clearCaches();
                adapter.notifyDataSetChanged();
                loadState = STATE_PENDING;
                // Restarts from the user's first stored post time, or "0" if there is none, and
                // filters out posts at lastTime; because syncLocal is false, no network merge
                // follows.
                TbFlowPost post = FlowRepository.findFirstUserFlow(getContext(), mUid);
                String selTime = "0";
                if (post != null && post.getTime() != null) {
                    selTime = post.getTime();
                }
                loadFlowsWithFilter(selTime, true, false, false, lastTime);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        FlowPost flowPost = (FlowPost) item;
        startActivity(PostDetailActivity.createFlowIntent(getContext(), 0, flowPost));
    }

    /**
     * Opens the image previewer at the tapped image of the tapped post; a position that has no
     * post is ignored.
     */
    @Override
    public void onImageClick(View view, int position, int imgPosition) {
        FlowPost item = adapter.getPost(position);
        if (item != null) {
            List<String> urls = FlowUtil.getImageUrls(item);
            // The preview builder takes an ArrayList, so any other List implementation is copied
            // into one first.
            if (urls instanceof ArrayList) {
                cn.fenranix.library.image.preview.ImagePreview.builder().setImages((ArrayList<String>) urls).setPosition(imgPosition).setEditable(false).start(getContext(), this);
            } else {
                cn.fenranix.library.image.preview.ImagePreview.builder().setImages(new ArrayList<String>(urls)).setPosition(imgPosition).setEditable(false).start(getContext(), this);
            }
        }
    }

    /**
     * Lookups are lazy: the presenter is created on first use and reused, and its answer comes
     * back through onUserLoaded, onUserNotFound or onUserError.
     */
    @Override
    public void onResult(String toUid) {

        if (this.shareHelper == null) {
            shareHelper = new UserSearchPresenter(this);
        }
        this.shareHelper.loadUser(toUid);

    }

    private void ensureToaster() {
        if (toaster == null) {
            toaster = new TextQueue(toastListener);
        }
    }

    @Override
    public void onUserLoaded(String toUid, UserInfoBean user) {
        Intent intent = ViewProfileActivity.createUserIntent(getContext(), user);
        startActivity(intent);

    }

    /**
     * A missing user is queued as a toast with a second argument of 2, while a network error in
     * onUserError is shown directly; both go through the lazily built toaster bound to the host's
     * QueueListener.
     */
    @Override
    public void onUserNotFound(String toUid) {
        ensureToaster();
        toaster.enqueue(getString(R.string.flow_user_errorToast), 2);
    }

    @Override
    public void onUserError(String toUid) {
        ensureToaster();
        toaster.show(getString(R.string.network_time_out));
    }

    /**
     * Returns the time of the adapter's first post, or an empty string when the list is empty; the
     * adapter is built first if it does not exist yet.
     */
    private String getFirstPostTime() {
        if (adapter == null) {
            createAdapter();
        }
        FlowPost first = adapter.getFirstPost();
        return first != null ? first.getTime() : "";
    }

    /**
     * Falls back from the adapter's first post to the first stored post for this user, and then to
     * an empty string, so callers always get a non-null time.
     */
    private String getLatestTime() {
        String time = getFirstPostTime();
        if (TextUtils.isEmpty(time)) {
            TbFlowPost post = FlowRepository.findFirstUserFlow(getContext(), mUid);
            if (post != null && post.getTime() != null) {
                time = post.getTime();
            } else {
                time = "";
            }
        }
        return time;
    }

    /**
     * Shows local posts first (loadOlderFlows with loadNewerIfEmpty false and syncLocal true) and
     * then, when asked, asks FlowLoadDataService to fetch newer data from the same firstTime; the
     * service's broadcast later drives FlowResultReceiver.
     */
    private void loadData(boolean loadNewerIfEmpty) {
        if (mUid != null) {
            TbFlowPost post = FlowRepository.findFirstUserFlow(getContext(), mUid);
            String firstTime = "0";
            if (post != null && post.getTime() != null) {
                firstTime = post.getTime();
            }

            //load local flows first then update by send a intent load.
            loadOlderFlows(firstTime, true, false, true);

            if (loadNewerIfEmpty) {
                startLoadService(firstTime);
                if (pageListener != null) {
                    pageListener.showLoading();
                }
            }
        }
    }

    /**
     * The intent carries the start time and uid, and the broadcast answer is matched back by the
     * __UID extra.
     */
    private void startLoadService(String firstTime) {
        Intent intent = FlowLoadDataService.createFlowPageIntent(getContext(), firstTime, mUid);
        getContext().startService(intent);
    }


    /**
     * Queries the local database in mode "1" from time. A non-empty result replaces the adapter
     * contents and, if syncLocal is set, is followed by a network merge in mode "1". An empty
     * result either falls through to showSystemUi (when loadOlderIfEmpty is set) or simply ends
     * the loading state.
     */
    private void loadNewerFlows(final String time, boolean page, final boolean loadOlderIfEmpty, final boolean syncLocal) {
        loading = true;
        Subscription subscription = FlowDatabaseApi.queryUserFlowPosts(getContext(), mUid, time, "1", page)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        BaseGsonResponse<List<FlowPost>> response = (BaseGsonResponse<List<FlowPost>>) data;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseGsonResponse<List<FlowPost>> response) {
                        // On a failed response, loading is cleared and the refresh spinner
                        // stopped, so that onLoadMore can page again.
                        if (!response.isSuccess()) {
                            loading = false;
                            stopRefreshing();
                            return;
                        }

                        if (adapter == null) {
                            createAdapter();
                        }
                        if (!response.getData().isEmpty()) {
                            adapter.replacePosts(response.getData());
                            adapter.notifyDataSetChanged();
                            loading = false;
                            stopRefreshing();
                            if (syncLocal) {
                                updateLocalData(time, "1");
                            }
                        } else {
                            // With loadOlderIfEmpty, loading stays true until showSystemUi's
                            // network call finishes, which blocks onLoadMore in the meantime.
                            if (loadOlderIfEmpty) {
                                showSystemUi();
                            } else {
                                loading = false;
                                stopRefreshing();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("debug_log", "FlowPageFragment,onError: ", e);
                        loading = false;
                        stopRefreshing();
                    }
                });
        apiManager.addSubscription(subscription);
    }

    /**
     * Asks the network for mode "1" flows from the latest known time. If any come back, the
     * database is queried again from that time without a further sync, which prevents an endless
     * loop with loadNewerFlows; otherwise loading simply ends.
     */
    private void showSystemUi() {
        final String time = getLatestTime();
        Subscription subscription = apiManager.getUserFlows(mUid, time, "1")
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        BaseGsonResponse<FlowPageResponse> response = (BaseGsonResponse<FlowPageResponse>) data;
                        handleFlowPageResponse(response);
                    }

                    public void handleFlowPageResponse(BaseGsonResponse<FlowPageResponse> flowPageResponse) {
                        if (flowPageResponse.getData().getFlows() != null && !flowPageResponse.getData().getFlows().isEmpty()) {
                            loadNewerFlows(time, true, false, false);
                        } else {
                            loading = false;
                            stopRefreshing();
                        }
                        LogUtil.debug("debug_log", "onNext: flowpageresponse" + (flowPageResponse.getData()));
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        stopRefreshing();
                    }
                });
        apiManager.addSubscription(subscription);

    }

    /**
     * Queries the local database in mode "2" from time. A non-empty result replaces the list and,
     * with syncLocal, is followed by a network merge through updateLocalData. An empty result goes
     * to loadMoreFlows when loadNewerIfEmpty is set, or otherwise ends loading. The first result
     * after the receiver has set PENDING also finishes the initial loading state.
     */
    private void loadOlderFlows(String time, boolean page, final boolean loadNewerIfEmpty, final boolean syncLocal) {
        loading = true;
        final String latestTime = time;
        Subscription subscription = FlowDatabaseApi.queryUserFlowPosts(getContext(), mUid, time, "2", page)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        BaseGsonResponse<List<FlowPost>> response = (BaseGsonResponse<List<FlowPost>>) data;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseGsonResponse<List<FlowPost>> response) {
                        // Runs before the emptiness check, so the loading indicator is hidden even
                        // when the query returns nothing.
                        if (loadState == STATE_PENDING) {
                            loadState = STATE_DONE;
                            if (pageListener != null) {
                                pageListener.hideLoading();
                            }
                            if (!hideFlag) {
                                adapter.setShowEmptyView(true);
                            }
                        }

                        // An empty result still notifies the adapter, so that an empty view
                        // enabled just above can appear.
                        if (response.getData().isEmpty()) {
                            adapter.notifyDataSetChanged();
                        }

                        // In the non-empty branch the posts are swapped in. On error only loading
                        // is cleared here, not the refresh spinner.
                        if (!response.getData().isEmpty()) {
                            stopRefreshing();
                            loading = false;
                            adapter.replacePosts(response.getData());
                            adapter.notifyDataSetChanged();
                            if (syncLocal) {
                                updateLocalData(latestTime, "2");
                            }
                        } else {
                            //if the data's empty, so we need refresh the list
                            if (loadNewerIfEmpty) {
                                // Passes the same time on, so the network fetch covers the window
                                // that the database had nothing for.
                                loadMoreFlows(latestTime, page, loadNewerIfEmpty, syncLocal);
                            } else {
                                stopRefreshing();
                                loading = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                    }
                });
        apiManager.addSubscription(subscription);
    }

    /**
     * Same flow as loadOlderFlows, with one addition: after the posts are replaced, those matching
     * filterTime are removed through removePostsByTime with removeFirst false. A null filterTime,
     * which is lastTime before any network merge, skips the removal.
     */
    private void loadFlowsWithFilter(String time, boolean page, final boolean loadNewerIfEmpty,
                                     final boolean syncLocal, final String filterTime) {
        loading = true;
        final String latestTime = time;
        Subscription subscription = FlowDatabaseApi.queryUserFlowPosts(getContext(), mUid, time, "2", page)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        BaseGsonResponse<List<FlowPost>> response = (BaseGsonResponse<List<FlowPost>>) data;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseGsonResponse<List<FlowPost>> response) {
                        if (loadState == STATE_PENDING) {
                            loadState = STATE_DONE;
                            if (pageListener != null) {
                                pageListener.hideLoading();
                            }
                            if (!hideFlag) {
                                adapter.setShowEmptyView(true);
                            }
                        }

                        if (response.getData().isEmpty()) {
                            adapter.notifyDataSetChanged();
                        }

                        if (!response.getData().isEmpty()) {
                            stopRefreshing();
                            loading = false;
                            adapter.replacePosts(response.getData());
                            // filterTime is the lastTime field captured when the receiver ran.
                            if (filterTime != null) {
                                adapter.removePostsByTime(filterTime, false);
                            }
                            adapter.notifyDataSetChanged();
                            if (syncLocal) {
                                updateLocalData(latestTime, "2");
                            }
                        } else {
                            //if the data's empty, so we need refresh the list
                            if (loadNewerIfEmpty) {
                                loadMoreFlows(latestTime, page, loadNewerIfEmpty, syncLocal);
                            } else {
                                stopRefreshing();
                                loading = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                    }
                });
        apiManager.addSubscription(subscription);
    }

    /**
     * Only touches the layout once the view exists and a refresh is actually showing, so it is
     * harmless to call from every load path.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches mode "2" flows from the network, adapts the page response to the list shape used by
     * the database paths, and then queries the database again through loadOlderFlows with the same
     * flags. With an empty adapter there is no last post, and the call just clears loading.
     */
    private void loadMoreFlows(final String time, final boolean page, final boolean loadNewerIfEmpty, final boolean syncLocal) {
        final FlowPost last = adapter != null ? adapter.getLastPost() : null;
        // last is only checked for null; the network request uses the time passed in, not last's
        // time.
        if (last == null) {
            loading = false;
        } else {
            Subscription subscription = apiManager.getUserFlows(mUid, time, "2")
                    .map(new Func1() {
                        @Override
                        public Object call(Object data) {
                            BaseGsonResponse<FlowPageResponse> response = (BaseGsonResponse<FlowPageResponse>) data;
                            return toPostResponse(response);
                        }

                        // Copies code, state and the flows list into a list response, so the
                        // subscriber can test isSuccess and emptiness the same way as for database
                        // results.
                        public BaseGsonResponse<List<FlowPost>> toPostResponse(BaseGsonResponse<FlowPageResponse> response) {
                            BaseGsonResponse<List<FlowPost>> result = new BaseGsonResponse<>();
                            result.setCode(response.getCode());
                            result.setState(response.isState());
                            result.setData(response.getData().getFlows());
                            return result;
                        }
                    })

                    .compose(SchedulerTransformer.create())
                    .subscribe(new AbstractSubscriber() {
                        @Override
                        public void onNext(Object data) {
                            BaseGsonResponse<List<FlowPost>> response = (BaseGsonResponse<List<FlowPost>>) data;
                            handleResponse(response);
                        }

                        public void handleResponse(BaseGsonResponse<List<FlowPost>> response) {
                            // loading is cleared before loadOlderFlows sets it again, and a
                            // successful but empty page marks the end of the data so that paging
                            // stops.
                            loading = false;

                            //we don't need to care about the paging
                            if (response.isSuccess() && response.getData().isEmpty()) {
                                noMoreData = true;
                                return;
                            }
                            loadOlderFlows(time, page, loadNewerIfEmpty, syncLocal);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.error("debug_log", "FlowPageFragment,onError: ", e);
                            loading = false;
                        }
                    });
            apiManager.addSubscription(subscription);
        }
    }

    /**
     * Fetches a network page for mode from time, retrying up to 3 times before onError just logs.
     * Each success also updates the host activity's visibility from isHide. Mode "2" merges the
     * page into the adapter and records lastTime, while any other mode with data re-queries the
     * database through loadNewerFlows.
     */
    private void updateLocalData(final String time, final String mode) {
        Subscription subscription = apiManager.getUserFlows(mUid, time, mode)
                .retry(3L)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        BaseGsonResponse<FlowPageResponse> response = (BaseGsonResponse<FlowPageResponse>) data;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseGsonResponse<FlowPageResponse> response) {
                        if (response.isSuccess()) {
                            if (flowPageActivity != null) {
                                flowPageActivity.setVisibility(response.getData().getIsHide());
                            }
                            List<FlowPost> items = response.getData().getFlows();
                            if (!items.isEmpty()) {
                                // The local firstTime and lastTime take their values from the two
                                // ends of the page; the local lastTime hides the field, which is
                                // why the field is written as FlowPageFragment.this.lastTime.
                                if ("2".equals(mode)) {
                                    String firstTime = items.get(0).getTime();
                                    String lastTime = items.get(items.size() - 1).getTime();
                                    // When the page's first item has the same time as the query,
                                    // removePostsByTime is told to also drop that boundary post,
                                    // so the appended copy does not appear twice.
                                    boolean removeFirst = FlowUtil.compareMaxTime(firstTime, time) == 0;
                                    // Keeps whichever end compareMaxTime does not rank above the
                                    // other: if firstTime compares greater than lastTime the field
                                    // gets lastTime, otherwise it gets firstTime.
                                    if (FlowUtil.compareMaxTime(firstTime, lastTime) > 0) {
                                        FlowPageFragment.this.lastTime = lastTime;
                                    } else {
                                        FlowPageFragment.this.lastTime = firstTime;
                                    }
                                    // Existing posts at the boundary time are removed before the
                                    // page is appended, so the list joins the local and network
                                    // data at time.
                                    adapter.removePostsByTime(time, removeFirst);
                                    adapter.appendPosts(items);

                                    adapter.notifyDataSetChanged();

                                    //if only one flow, it maybe the same time with first.
                                    if (items.size() == 1 &&
                                            TextUtils.equals(firstTime, time)) {
                                        // A one-item page that only repeats the boundary post
                                        // means nothing older exists.
                                        noMoreData = true;
                                    }

                                } else {
                                    // In mode "1" the database is queried again from time without
                                    // a further sync.
                                    loadNewerFlows(time, true, false, false);
                                }

                            } else {
                                // An empty mode "2" page ends paging. This lastTime is the field,
                                // since the local variable is out of scope here, and it is set to
                                // the query time.
                                if ("2".equals(mode)) {
                                    noMoreData = true;
                                    lastTime = time;
                                    adapter.removePostsByTime(time, false);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("debug_log", "FlowPageFragment,updateLocalData: ", e);
                    }
                });
        apiManager.addSubscription(subscription);
    }

    /**
     * Refreshes from the adapter's newest post through loadNewerFlows with a network merge; with
     * an empty list there is no anchor time, so the spinner is just stopped.
     */
    @Override
    public void onRefresh() {
        final String time = getFirstPostTime();
        if (!TextUtils.isEmpty(time)) {
            loadNewerFlows(time, false, true, true);
        } else {
            stopRefreshing();
        }
    }

    @Override
    protected void onLoadMore() {
        // Starts a page only when no load is in flight and the end has not been reached, using the
        // last shown post's time as the boundary with loadNewerIfEmpty and syncLocal both set.
        if (!loading && !noMoreData) {
            FlowPost last = adapter.getLastPost();
            if (last != null) {
                loadOlderFlows(last.getTime(), false, true, true);
            }
        }
    }

    /**
     * The caller's flag is overridden to true when mUid is the logged-in user. If the adapter is
     * missing and the fragment has no context yet, the call returns without recording the adapter
     * state.
     */
    public void setSelf(boolean isSelf) {
        if (TextUtils.equals(App.getCurrentUid(), mUid)) {
            isSelf = true;
        }
        this.isSelf = isSelf;
        if (adapter == null) {
            if (getContext() == null) {
                return;
            }
            createAdapter();
        }
        // The adapter is redrawn only when updateLoadingMore reports a change.
        if (adapter.updateLoadingMore(isSelf)) {
            adapter.notifyDataSetChanged();
        }
    }


}
