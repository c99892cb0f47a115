/*
 * Shows a feed of posts in a RecyclerView under a SwipeRefreshLayout, reading pages from the local
 * database through FlowDatabaseApi and fetching more from the server through FlowApiManager and a
 * started home-flow service. onCreate loads a stored page anchored at the newest known post and
 * starts the service; the service's result broadcast reaches HomeFlowReceiver, which rebuilds the
 * list from the repository. A pull-down (onRefresh) starts a server request, the service and a
 * local step, then stops the spinner once lock-guarded bit masks show each has reported back.
 * Scrolling near the bottom loads a further stored page anchored at the last post and falls back
 * to the server when the database returns none. Event-bus streams and two broadcast receivers, set
 * up in onCreate and released in onDestroy, keep comments, likes, deletions, reports, uploads and
 * sent posts in step with other screens, and all of these paths change the list held by the
 * adapter.
 */
package com.obvolio.radar.tv.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.adapter.FlowPostAdapter;
import com.obvolio.radar.tv.flow.adapter.FlowPostAdapter.PostItem;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.bean.bus.AddListComment;
import com.obvolio.radar.tv.flow.bean.bus.DeleteFlow;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.callback.ChildScrollUpChecker;
import com.obvolio.radar.tv.flow.callback.LoadCallback;
import com.obvolio.radar.tv.flow.callback.ToggleCallback;
import com.obvolio.radar.tv.flow.compose.FlowPostPresenter;
import com.obvolio.radar.tv.flow.compose.FlowView;
import com.obvolio.radar.tv.flow.compose.SentFlowNotifier;
import com.obvolio.radar.tv.flow.compose.UserSearchPresenter;
import com.obvolio.radar.tv.flow.compose.view.UserSearchCallback;
import com.obvolio.radar.tv.flow.config.FlowSwitch;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.database.dao.CommentDao;
import com.obvolio.radar.tv.flow.database.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.database.table.TbComment;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.database.table.TbLike;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.flow.receiver.FlowEventReceiver;
import com.obvolio.radar.tv.flow.service.HomeFLowLoadDataService;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.common.TextQueue;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.dialog.LoadingDialog;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.widget.recycler.TopSnappedLinearLayoutManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as listener for its own FlowPostAdapter (tag, failure, post-action and item clicks), as
 * the UserSearchCallback given to UserSearchPresenter, as the second argument of
 * FlowPostPresenter, and as the SwipeRefreshLayout refresh listener, so most user actions on a
 * post come back into this class by adapter position.
 */
public class MomentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        FlowPostAdapter.TagClickListener, FlowPostAdapter.FailureActionListener,
        FlowPostAdapter.PostActionListener, ItemClickListener, UserSearchCallback, LoadCallback,
        ToggleCallback
{
    /**
     * View references assigned in onViewCreated; they are null until then, which is why
     * stopRefreshing, scrollToTop and the pre-refresh handler check them for null first.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FlowPostAdapter adapter;
    private View emptyView;

    /**
     * Handed to adapter.addItems once in onCreate; nothing adds to it before that, so the adapter
     * starts empty and later changes go through the adapter's own methods.
     */
    private List<FlowPostAdapter.PostItem> flowList = new ArrayList<>();

    /**
     * Read from the arguments in onCreate. flowType 0 makes repository loads use queryFlowPosts
     * and any other value queryConnectionMoments; onRefresh treats 1 specially by fetching the
     * mutual-following list first, and buildFlowTypeBundle passes flowType on to the home-flow
     * service.
     */
    private String uid;
    private int flowType = 0;

    /**
     * True while a page load is in flight; loadMoreIfAtBottom will not start another while it is
     * set. The load callbacks clear it when they settle, and on the empty-repository paths it is
     * cleared only after the server fallback answers.
     */
    private boolean loading;
    /**
     * Set when the server reports nothing beyond the last post in the list; loadMoreFromServer
     * then returns at once instead of asking again.
     */
    private boolean noMoreData;
    /**
     * Handles of running loads. All but apiSub are also passed to flowApiManager.addSubscription,
     * so unsubscribeAll in onDestroy cancels them; loadFirstPageFromLocal cancels the three paging
     * ones before a pull-down so results of a paging load started earlier do not reach the adapter
     * during the refresh.
     */
    private Subscription loadMoreSub;
    private Subscription dislikeSub;
    private Subscription likeSub;
    private Subscription serverMoreSub;
    private Subscription localMoreSub;
    private Subscription moreLocalSub;
    private Subscription emptyFetchSub;
    private Subscription firstPageSub;
    private Subscription mutualFollowSub;
    private Subscription apiSub;
    private Subscription refreshSub;
    /**
     * Adapter position of the post last opened into detail from a like-picture, comment or
     * view-more tap. Comment and like bus events try this row first; it stays NO_POSITION until
     * the first such tap.
     */
    private int clickedPosition = NO_POSITION;

    /**
     * The bus streams are kept so onDestroy can hand each one back to EventBus.unregister under
     * the key it was registered with.
     */
    private Observable<AddComment> addCommentSub;
    private Observable<OperateLike> operateLikeSub;
    private Observable<Unfollow> reportFlowSub;
    private Observable<DeleteFlow> deleteFlowSub;
    private Observable<FlowPost> sentFlowSub;
    private Observable preRefreshSub;

    private LoadingDialog dialog;

    /**
     * Registered in onCreate for upload results and unregistered in onDestroy; both calls need
     * this same instance.
     */
    private BroadcastReceiver uploadReceiver;
    /**
     * Created in onCreate; a message with what equal to 1 stops the refresh spinner, and onDestroy
     * removes pending ones so none runs after teardown.
     */
    private Handler uiHandler;
    private FlowApiManager flowApiManager;

    /**
     * Set in onAttach only when the parent fragment implements FlowView; it decides the adapter
     * header in onCreate and receives hideEmpty and showEmpty from onRedo and onGiveUp.
     */
    private FlowView parentCallback;
    /**
     * Resolved in onAttach from the activity first, then the attach context, then the parent
     * fragment; it is passed to SentFlowNotifier and TextQueue and stays null when none of them
     * implements QueueListener.
     */
    private QueueListener presenterCallback;
    private FlowPostPresenter flowActionPresenter;

    private HomeFlowReceiver homeFlowReceiver;
    private SentFlowNotifier flowPresenter;

    private UserSearchPresenter userPresenter;

    /**
     * System.nanoTime of the last tag tap; onCommentClick ignores comment taps that arrive within
     * 50 ms of it, so a tag tap is not followed by opening the post detail.
     */
    private long lastClickNanos;

    private TextQueue toastPresenter;

    /**
     * onViewCreated shows the spinner straight away when refreshState equals SOURCE_HOME; it
     * starts at SOURCE_NONE.
     */
    private final static int SOURCE_HOME = 1;
    private final static int SOURCE_NONE = 0;
    private final static int SOURCE_UPLOAD = 1;
    private int refreshState = SOURCE_NONE;

    /**
     * Set first thing in onDestroy; the delete and report dialogs check it and return instead of
     * showing.
     */
    private boolean destroyed = false;

    /**
     * Mirrors the last onToggle value, which is also passed to the adapter header.
     */
    private boolean visibleFlag = false;


    private boolean pendingReset = false;

    /**
     * Kind of pull-down running: 0 when idle, 1 when the list had a first post to anchor on, 3
     * when it was empty. It decides whether callbacks test pullDownMask or pullFetchMask before
     * stopping the spinner.
     */
    private int pullDownState = 0;
    private final Object pullDownLock = new Object();
    /**
     * Bits still owed before a mode-1 pull-down can end: PULL_MASK_FIRST clears when the server
     * first page answers, PULL_MASK_UPLOAD when HomeFlowReceiver gets its broadcast,
     * PULL_MASK_LOCAL in afterFirstPage. Example: PULL_MASK_ALL is 1|2|4 = 7; with FIRST and LOCAL
     * cleared it is 2, and the pull-down counts as done only when the broadcast brings it to 0.
     */
    private int pullDownMask = 0;
    private final static int PULL_MASK_NONE = 0;
    private final static int PULL_MASK_FIRST = 1;
    private final static int PULL_MASK_UPLOAD = 1 << 1;
    private final static int PULL_MASK_LOCAL = 1 << 2;
    private final static int PULL_MASK_ALL = PULL_MASK_FIRST|PULL_MASK_UPLOAD|PULL_MASK_LOCAL;

    private int pendingCount = 0;
    private final static int RESET_NONE = 0;
    private final static int RESET_FIRST = 1;
    private final static int RESET_SECOND = 1 << 1;
    private final static int RESET_THIRD = 1 << 2;

    /**
     * Guards pullFetchMask for a mode-3 pull-down: loadFirstPageFromLocal sets it to FETCH_SINGLE
     * (1), HomeFlowReceiver clears that bit, and isPullFetchDone compares it with PULL_MASK_NONE,
     * which is 0.
     */
    private final Object pullFetchLock = new Object();
    private int pullFetchMask = 0;
    private final static int FETCH_FIRST_PAGE = 1;
    private final static int FETCH_SECOND = 1 << 1;
    private final static int FETCH_THIRD = 1 << 2;
    /**
     * Sentinel for no row; RecyclerView uses the same -1 for no position, and
     * findFirstVisibleItemPosition returns it when nothing is laid out.
     */
    private final static int NO_POSITION = -1;
    private final static int FETCH_SINGLE = 0x1;
    private int fetchState = 0;

    /**
     * Arguments go in a Bundle under UID and FLOW_TYPE because the framework recreates fragments
     * from their arguments; onCreate reads the same keys back.
     */
    public static MomentFragment newInstance(String uid, int flowType) {
        Bundle bundle = new Bundle();
        bundle.putString("UID", uid);
        bundle.putInt("FLOW_TYPE", flowType);

        MomentFragment fragment = new MomentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.fragment_moment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreate, so parentCallback is known when the adapter header is set
        // up; the parent is told about this fragment on every attach.
        Fragment parent = getParentFragment();
        if (parent instanceof FlowView) {
            parentCallback = (FlowView) parent;
            parentCallback.onFlowChanged(this);
        }

        // The first QueueListener found wins: activity, then context, then parent fragment.
        if (getActivity() instanceof QueueListener) {
            presenterCallback = (QueueListener) getActivity();
        }
        if (presenterCallback == null && context instanceof QueueListener) {
            presenterCallback = (QueueListener) context;
        }
        if (presenterCallback == null && parent instanceof QueueListener) {
            presenterCallback = (QueueListener) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave uid null and flowType 0.
        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString("UID");
            flowType = args.getInt("FLOW_TYPE", 0);
        }

        // The adapter is built here rather than in onCreateView, so its items survive view
        // recreation; onViewCreated only attaches it to the new RecyclerView.
        adapter = new FlowPostAdapter(getContext());
        adapter.setActivity(getActivity());
        adapter.addItems(flowList);
        adapter.setPostActionListener(this);
        adapter.setItemClickListener(this);
        adapter.setFailureActionListener(this);
        adapter.setTagClickListener(this);
        if (parentCallback != null) {
            adapter.setHasHeader(parentCallback.isEmpty());
        }

        // Each subscribe call here has a matching unsubscribe call in onDestroy.
        subscribeAddComment();
        subscribeOperateLike();
        subscribeReportFlow();
        subscribeDeleteFlow();
        subscribeSentFlow();
        subscribePreRefresh();

        // Registered here and unregistered in onDestroy; the filter value 3 is passed through as
        // is.
        flowPresenter = new SentFlowNotifier(getContext(), presenterCallback);
        flowPresenter.setFlowFilter(3);
        flowPresenter.register();

        // Listens for the home-flow service's result action; its handler ends pull-downs and
        // reloads the list from the repository.
        registerHomeFlowReceiver(true);

        uploadReceiver = new UploadResultReceiver();
        // From API 33 the receiver is not exported, so only this app's upload results reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(uploadReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(uploadReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
        }

        // Must exist before loadFirstPage runs, because the repository load it starts calls
        // flowApiManager.addSubscription.
        flowApiManager = new FlowApiManager();

        // Starts with the newest known post as anchor and starts the home-flow service;
        // loadLocalFlows then separately loads the current user's own stored posts into the
        // adapter.
        loadFirstPage(true, true);
        loadLocalFlows();

        // The response body of this mutual-following request is not read here; errors are only
        // logged, and apiSub lets onDestroy cancel it.
        apiSub = flowApiManager.getMutualFollowingList()
                .compose(SchedulerTransformer.<BaseGsonResponse<List<String>>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<List<String>>>()
                {
                    @Override
                    public void onNext(BaseGsonResponse<List<String>> response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("debug_log", "MomentFragment,onError: ", e);
                    }
                });

        // new Handler() binds to the looper of the calling thread, here the one running onCreate,
        // so handleMessage can touch the refresh view.
        uiHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    {
                        stopRefreshing();
                        break;
                    }
                }
            }
        };

        // The same post onRefresh makes: Boolean false under the event_flow_hide_new_data key.
        EventBus.getInstance().post("event_flow_hide_new_data", Boolean.valueOf(false));
    }

    /**
     * The receiver is created once and reused because unregisterReceiver needs the instance that
     * was registered; unregistering one that is not registered throws IllegalArgumentException.
     */
    private void registerHomeFlowReceiver(boolean register) {
        if (homeFlowReceiver == null) {
            homeFlowReceiver = new HomeFlowReceiver();
        }

        if (register) {
            getContext().registerReceiver(homeFlowReceiver,
                    new IntentFilter("com.obvolio.radar.tv.flow.receiver.HomeFlowReceiver_RESULT_HOME_FLOW"));
        } else {
            getContext().unregisterReceiver(homeFlowReceiver);
        }
    }

    @Override
    public void onItemClick(View view, int position, Object entity) {
    }

    /**
     * Observable.empty completes at once, so the doOnTerminate block runs a single time, on the
     * main thread because of observeOn. The item with momentId is removed; with an update the
     * uploaded post is inserted and the whole list redrawn since its position may differ,
     * otherwise only the removed row is notified, and nothing happens when the id was not found.
     */
    private void refreshLocalFlow(final String momentId, final FlowPost update) {
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        try {
                            int index = adapter.removeItemById(momentId);
                            if (update != null) {
                                adapter.insertPost(update);
                                adapter.notifyDataSetChanged();
                            } else if (index != -1) {
                                adapter.notifyItemRemoved(index);
                            }
                        } catch (Exception e) {
                            LogUtil.e("debug_log", "MomentFragment,refreshLocalFlow: ", e);
                        }
                    }
                }).subscribe(new DefaultSubscriber());
    }

    /**
     * hasData calls adapter.removeSendingItems, and the list is redrawn only when that call
     * returns a positive count.
     */
    public void refreshIfHasData() {
        if (hasData()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the same keys as newInstance; onCreate reads the arguments, not this bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("UID", uid);
        outState.putInt("FLOW_TYPE", flowType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Binds new views to the state built in onCreate; it can run more than once for one fragment
     * instance, while the adapter, data and subscriptions are not rebuilt.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnChildScrollUpCallback(new ChildScrollUpChecker());
        // A refresh marked as coming from home before the view existed shows its spinner as soon
        // as the layout is ready.
        if (refreshState == SOURCE_HOME) {
            refreshLayout.setRefreshing(true);
        }

        emptyView = view.findViewById(R.id.empty_view);

        recyclerView = (RecyclerView) view.findViewById(R.id.main_recycler);
        recyclerView.setLayoutManager(new TopSnappedLinearLayoutManager(getContext()));
        // Adapter changes do not resize the RecyclerView itself, so updates need not relayout its
        // parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Two triggers load further posts: the listener's own onLoadMore and a position check when
        // scrolling stops.
        recyclerView.addOnScrollListener(new OnRcvScrollListener()
        {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadMoreIfAtBottom();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 当RecyclerView 停止滚动的时候判断是否需要刷新数据。*/
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only lists of at least 20 items are checked, and the load starts when the
                    // last visible position is within the last 6. Example: with 30 items, stopping
                    // with position 24 or later visible loads more; with 19 items this path does
                    // nothing.
                    int all = adapter.getItemCount();
                    if (all >= 20) {
                        int last = getLastVisiblePosition();
                        if (last >= all - 6) {
                            loadMoreIfAtBottom();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the toggle and updates the header; when toggled off, the list is redrawn if
     * removeSendingItems reports a positive count.
     */
    @Override
    public void onToggle(boolean toggled) {
        visibleFlag = toggled;
        updateAdapterHeader(visibleFlag);
        if (!toggled) {
            refreshIfHasData();
        }
    }

    private void updateAdapterHeader(boolean visible) {
        if (adapter != null) {
            adapter.updateHeader(visible);
        }
    }

    @Override
    public void onRedo() {
        if (parentCallback != null) {
            parentCallback.hideEmpty();
        }
    }

    @Override
    public void onGiveUp() {
        if (parentCallback != null) {
            parentCallback.showEmpty();
        }
    }

    /**
     * The timestamp is taken before the lookup so onCommentClick can skip a comment tap right
     * after it; the presenter is created once and answers through onUserLoaded, onUserNotFound or
     * onUserError.
     */
    @Override
    public void onTagClick(String content) {
        lastClickNanos = System.nanoTime();

        if (userPresenter == null) {
            userPresenter = new UserSearchPresenter(this);
        }
        userPresenter.loadUser(content);
    }

    /**
     * The toast queue is created on first use with whatever presenterCallback onAttach found.
     */
    private void ensureToastPresenter() {
        if (toastPresenter == null) {
            toastPresenter = new TextQueue(presenterCallback);
        }
    }

    /**
     * A found user opens their profile; a missing user or a lookup error shows a toast through
     * TextQueue instead.
     */
    @Override
    public void onUserLoaded(String content, UserInfoBean userInfo) {
        startActivity(ViewProfileActivity.createUserIntent(getContext(), userInfo));
    }

    @Override
    public void onUserNotFound(String content) {
        ensureToastPresenter();
        toastPresenter.show(getString(R.string.flow_user_errorToast));
    }

    @Override
    public void onUserError(String content) {
        ensureToastPresenter();
        toastPresenter.show(getString(R.string.network_time_out));
    }

    /**
     * Teardown order: destroyed first so dialog guards see it, then pending handler messages, the
     * dialog, all manager subscriptions, apiSub, both presenters, the bus streams, the notifier
     * and both receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyed = true;
        uiHandler.removeMessages(1);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        flowApiManager.unsubscribeAll();

        if (apiSub != null) {
            apiSub.unsubscribe();
        }

        if (flowActionPresenter != null) {
            flowActionPresenter.release();
        }

        if (userPresenter != null) {
            userPresenter.release();
        }

        unsubscribeOperateLike();
        unsubscribeAddComment();
        unsubscribeReportFlow();
        unsubscribeDeleteFlow();
        unsubscribeSentFlow();
        unsubscribePreRefresh();

        flowPresenter.unregister();

        // Pairs with the registerReceiver call in onCreate; onCreate must have registered it, or
        // this call throws IllegalArgumentException.
        getContext().unregisterReceiver(uploadReceiver);

        registerHomeFlowReceiver(false);
    }

    /**
     * When a comment is added elsewhere, the map step reads the moment's stored comments and post
     * and packs them into an AddListComment with the post's total; it returns null when the post
     * is not stored or the query throws SQLException, and onNext drops null results.
     */
    private void subscribeAddComment() {
        addCommentSub = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment");
        addCommentSub.map(new Func1<AddComment, AddListComment>()
        {
            @Override
            public AddListComment call(AddComment entity) {
                AddListComment result = null;

                FlowDbHelper dbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<TbComment, String> dao = dbHelper.getCommentDao();
                    List<Comment> comments = new CommentDao(dao).queryComments(entity.momentId, null, false, false, 3L, true);
                    TbFlowPost post = dbHelper.getFlowPostDao().queryForId(entity.momentId);
                    if (post == null) {
                        return null;
                    }

                    result = new AddListComment();
                    result.momentId = entity.momentId;
                    result.totalCommentNum = post.getTotalCommentNum();
                    result.comments = comments == null ? Collections.<Comment>emptyList() : comments;
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return result;
            }
        })
                .compose(SchedulerTransformer.<AddListComment>create())
                .subscribe(new AbstractSubscriber<AddListComment>()
                {
                    @Override
                    public void onNext(AddListComment result) {
                        if (result == null) {
                            return;
                        }
                        PostItem postItem = null;
                        int postPosition = NO_POSITION;

                        // Fast path: clickedPosition records the row last opened into detail, so
                        // it is used when in range and showing the same moment id.
                        if (clickedPosition >= 0 && adapter.getItemCount() > clickedPosition) {
                            PostItem item = adapter.getItem(clickedPosition);
                            if (item != null && TextUtils.equals(item.post.getId(), result.momentId)) {
                                postItem = item;
                                postPosition = clickedPosition;
                            }
                        }
                        if (postItem == null) {
                            /**遍历列表找到数据*/
                            List<PostItem> postItems = adapter.getItems();
                            PostItem item;
                            for (int i = 0; i < postItems.size(); i++) {
                                item = postItems.get(i);
                                if (TextUtils.equals(item.post.getId(), result.momentId)) {
                                    postItem = item;
                                    // getItems holds posts only, so when a header takes adapter
                                    // position 0 the list index is shifted by one. Example: a
                                    // match at i = 2 with a header becomes adapter position 3.
                                    postPosition = adapter.isHasHeader() ? i + 1 : i;
                                    break;
                                }
                            }

                        }

                        if (postItem != null) {
                            List<Comment> oldList = postItem.post.getComment();
                            List<Comment> newList = result.comments;

                            boolean needUpdate = false;
                            /**逐个对比新旧评论的id*/
                            for (int i = 0, j = 0; i < oldList.size() && j < newList.size(); i++, j++) {
                                if (!TextUtils.equals(oldList.get(i).getId(), newList.get(j).getId())) {
                                    needUpdate = true;
                                    break;
                                }
                            }
                            // The id loop stops at the shorter list, so a comment added beyond the
                            // shown ones is caught by the total. Example: old ids [a] and new [a,
                            // b] pass the loop; totals 1 and 2 differ, so the row updates.
                            if (!needUpdate && postItem.post.getTotalCommentNum() != result.totalCommentNum) {
                                needUpdate = true;
                            }

                            if (needUpdate) {
                                postItem.post.setComment(result.comments);
                                postItem.post.setTotalCommentNum(result.totalCommentNum);
                                // The AddListComment goes to notifyItemChanged as a payload, so
                                // the adapter gets it in a partial bind rather than a plain full
                                // rebind.
                                adapter.notifyItemChanged(postPosition, result);
                            }
                        }
                    }
                });
    }

    private void unsubscribeAddComment() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", addCommentSub);
    }

    /**
     * Like events from other screens are filled from the database by prepareLikeResult and then
     * applied at clickedPosition.
     */
    private void subscribeOperateLike() {
        operateLikeSub = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like");

        Observable<OperateLike> likeObserver = prepareLikeResult(operateLikeSub);
        likeObserver.compose(SchedulerTransformer.<OperateLike>create())
                .subscribe(new AbstractSubscriber<OperateLike>()
                {
                    @Override
                    public void onNext(OperateLike entity) {
                        applyLikeResult(clickedPosition, entity);
                    }
                });
    }

    /**
     * Fills the event in place before it reaches subscribers: the likes list is replaced only when
     * the database has likes for the moment, and totalLikeNum only when the post row exists,
     * otherwise the incoming value stays, such as -1 from likeMoment and dislikeMoment. An
     * SQLException is printed and leaves the rest of the event as it was.
     */
    private Observable<OperateLike> prepareLikeResult(Observable<OperateLike> source) {
        Observable<OperateLike> like = source.doOnNext(new Action1<OperateLike>()
        {
            @Override
            public void call(OperateLike operateLike) {
                FlowDbHelper dbHelper = FlowDbHelper.getInstance(getContext());
                try {
                    Dao<TbLike, String> dao = dbHelper.getPostLikeDao();
                    List<TbLike> likes = new PostLikeDao(dao).queryLikes(operateLike.momentId, null, false, true, 10L, true);
                    if (likes != null && !likes.isEmpty()) {
                        List<PostLike> list = new ArrayList<>(likes.size());
                        for (TbLike like : likes) {
                            list.add(like.toPostLike());
                        }
                        operateLike.likes = list;
                    }
                    TbFlowPost post = dbHelper.getFlowPostDao().queryForId(operateLike.momentId);
                    if (post != null) {
                        operateLike.totalLikeNum = post.getTotalLike();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

        return like;
    }

    /**
     * Same delivery as the bus path but with a row position captured when the like was tapped, for
     * likes started from this list.
     */
    private Subscription subscribeLikeResult(Observable<OperateLike> source, final int antherPosition) {
        Subscription like = source.compose(SchedulerTransformer.<OperateLike>create())
                .subscribe(new AbstractSubscriber<OperateLike>()
                {
                    @Override
                    public void onNext(OperateLike entity) {
                        applyLikeResult(antherPosition, entity);
                    }
                });

        return like;
    }

    private void unsubscribeOperateLike() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like", operateLikeSub);
    }

    /**
     * A report event removes every post whose uid matches; the list and empty view update only
     * when at least one post was removed.
     */
    private void subscribeReportFlow() {
        reportFlowSub = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.report_flow");
        reportFlowSub.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<Unfollow>()
                {
                    @Override
                    public void onNext(Unfollow entity) {
                        if (adapter != null && entity != null) {
                            int count = adapter.removeItemsByUid(entity.uid);
                            if (count > 0) {
                                adapter.notifyDataSetChanged();

                                showEmptyView(adapter.getItems().isEmpty());
                            }
                        }
                    }
                });
    }

    private void unsubscribeReportFlow() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.report_flow", reportFlowSub);
    }

    /**
     * A deletion from another screen reuses onFailure(true, id), which removes the post by id and
     * updates the empty view.
     */
    private void subscribeDeleteFlow() {
        deleteFlowSub = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow");
        deleteFlowSub.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<DeleteFlow>()
                {
                    @Override
                    public void onNext(DeleteFlow deleteFlow) {
                        onFailure(true, deleteFlow.flowId);

                    }
                });
    }

    private void unsubscribeDeleteFlow() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow", deleteFlowSub);
    }

    /**
     * The map unwraps the posted SentFlow to its FlowPost; a null event maps to null and is
     * skipped in onNext. A new post is inserted, the list redrawn and scrolled to the top.
     */
    private void subscribeSentFlow() {
        sentFlowSub = EventBus.getInstance().<SentFlow>register("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow")
                .map(new Func1<SentFlow, FlowPost>()
                {
                    @Override
                    public FlowPost call(SentFlow entity) {
                        return entity == null ? null : entity.flow;
                    }
                });
        sentFlowSub.compose(SchedulerTransformer.<FlowPost>create())
                .subscribe(new AbstractSubscriber<FlowPost>()
                {
                    @Override
                    public void onNext(FlowPost flowPost) {
                        LogUtil.d("debug_log", "onNext: observeSentFlow" + System.currentTimeMillis() + (flowPost == null));
                        if (flowPost != null) {
                            adapter.insertPost(flowPost);
                            adapter.notifyDataSetChanged();

                            scrollToTop();

                            showEmptyView(adapter.getItems().isEmpty());
                        }
                    }
                });
    }

    /**
     * Scrolls up and starts onRefresh unless a refresh is already showing; before onViewCreated
     * both views are null and the event changes nothing.
     */
    private void subscribePreRefresh() {
        preRefreshSub = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.pre_refresh_flow");
        preRefreshSub.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber()
                {
                    @Override
                    public void onNext(Object o) {
                        scrollToTop();
                        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                            onRefresh();
                        }
                    }
                });
    }

    private void unsubscribeSentFlow() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlowSub);
    }

    private void unsubscribePreRefresh() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.pre_refresh_flow", preRefreshSub);
    }

    /**
     * Calling this also runs adapter.removeSendingItems, so it is more than a read.
     */
    private boolean hasData() {
        return adapter != null && adapter.removeSendingItems() > 0;
    }

    /**
     * Swaps the empty view and the list; onViewCreated must have run, since both views are
     * assigned there.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the anchor as the newer of the first stored post and the adapter's first item. With
     * neither, the service starts with empty id and time; otherwise a local page anchored at that
     * post loads and, if startService is true, the service starts with the same anchor. Example:
     * stored time 1500 and shown time 1200 make the stored post the anchor.
     */
    private void loadFirstPage(boolean startService, boolean refreshOnNoMore) {
        PostItem item = adapter.getFirstPostItem();

        TbFlowPost m1 = FlowRepository.findFirstFlow(getContext());
        TbFlowPost m2 = TbFlowPost.fromFlowPost(item == null ? null : item.post);

        TbFlowPost compare = pickLatestFlow(m1, m2);
        if (compare == null) {
            startHomeFlowService("", "");
        } else {
            String time = compare.getTime();
            String momentId = compare.getId();

            loadPageFromRepository(momentId, time, true, false, refreshOnNoMore);
            if (startService) {
                startHomeFlowService(momentId, time);
            }
        }
    }

    /**
     * Walks the following-uid pages: each successful response with nowPage below totalPage
     * requests the next page. Example: totalPage 3 leads to requests for 1, 2 and 3; an
     * unsuccessful response ends the chain. Each request replaces refreshSub but is also added to
     * the manager.
     */
    private void loadUidPage(int page) {
        refreshSub = flowApiManager.getFollowingUids(String.valueOf(page))
                .compose(SchedulerTransformer.<BaseGsonResponse<UidResponse>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<UidResponse>>()
                {
                    @Override
                    public void onNext(BaseGsonResponse<UidResponse> response) {
                        if (response.isSuccess()) {
                            UidResponse data = response.getData();
                            // keep requesting until the last page is reached
                            if (data.getNowPage() < data.getTotalPage()) {
                                loadUidPage(data.getNowPage() + 1);
                            }
                        }
                    }
                });

        flowApiManager.addSubscription(refreshSub);
    }

    /**
     * Entry point for pull-to-refresh and pre-refresh events. For flowType 1 the mutual-following
     * list is fetched first and the local pull-down starts after it answers or fails; other types
     * start the uid sync when FlowSwitch allows it and begin the pull-down at once.
     */
    @Override
    public void onRefresh() {
        EventBus.getInstance().post("event_flow_hide_new_data", Boolean.valueOf(false));
        if (flowType == 1) {
            if (mutualFollowSub != null) {
            }

            mutualFollowSub = flowApiManager.getMutualFollowingList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractSubscriber<BaseGsonResponse<List<String>>>()
                    {
                        @Override
                        public void onNext(BaseGsonResponse<List<String>> response) {
                            loadFirstPageFromLocal();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e("debug_log", "MomentFragment,onRefresh: getMutualFollowingList", e);
                            loadFirstPageFromLocal();
                        }
                    });

            flowApiManager.addSubscription(mutualFollowSub);
        } else {
            if (FlowSwitch.isUidSyncEnabled()) {
                loadUidPage(1);
            }
            loadFirstPageFromLocal();
        }
    }

    /**
     * Cancels paging loads so their results cannot land during the refresh. With a first post,
     * mode 1 sets all three mask bits, asks the server relative to that post, stores its time as
     * last read and clears the local bit; with an empty list, mode 3 waits on FETCH_SINGLE and
     * reuses loadFirstPage with the service.
     */
    private void loadFirstPageFromLocal() {
        if (localMoreSub != null) {
            localMoreSub.unsubscribe();
        }
        if (loadMoreSub != null) {
            loadMoreSub.unsubscribe();
        }
        if (serverMoreSub != null) {
            serverMoreSub.unsubscribe();
        }

        PostItem item = adapter.getFirstPostItem();
        if (item != null) {
            pullDownState = 1;

            String time = item.post.getTime();
            String momentId = item.post.getId();

            /**load first page*/
            pullDownMask = PULL_MASK_ALL;
            loadPullDownFirstPage(momentId, time);

            try {
                String currentUid = PrefsUtil.getString(App.getAppContext(), "uid");
                // Long.parseLong throws on a non-numeric time; the catch keeps that from cutting
                // the refresh short.
                PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + currentUid, Long.parseLong(time));
            } catch (Exception e) {
                e.printStackTrace();
            }

            afterFirstPage();
        } else {
            pullDownState = 3;
            pullFetchMask = FETCH_SINGLE;
            loadFirstPage(true, true);
        }
    }

    /**
     * Runs right after the server request starts, so PULL_MASK_LOCAL clears at once and the
     * pull-down waits on FIRST and UPLOAD; the check covers both having cleared already.
     */
    private void afterFirstPage() {
        clearPullDownMask(PULL_MASK_LOCAL);

        if (pullDownState == 1 && isPullDownDone()) {
            stopRefreshing();
        }
    }

    /**
     * Fetches page type 2 relative to the first shown post. doOnTerminate starts the home-flow
     * service without load whether the request succeeds or fails.
     */
    private void loadPullDownFirstPage(final String momentId, final String time) {
        Observable<BaseGsonResponse<List<FlowPost>>> observer = flowApiManager.fetchAllMoments(momentId, time, "2");
        if (firstPageSub != null) {
        }

        firstPageSub = observer.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        startHomeFlowServiceNoLoad(momentId, time);
                    }
                })
                .subscribe(new AbstractSubscriber<BaseGsonResponse<List<FlowPost>>>()
                {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                        LogUtil.d("debug_log", "pull down loadFirstPageDataDown onNext: ");
                        clearPullDownMask(PULL_MASK_FIRST);
                        List<FlowPost> data = response.getData();

                        // An empty answer also empties the adapter; a non-empty answer changes
                        // nothing here.
                        if (data.isEmpty()) {
                            if (pullDownState == 1 && isPullDownDone()) {
                                stopRefreshing();
                            }

                            /**清除本地列表中的数据*/
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Errors still clear PULL_MASK_FIRST, so a failed request does not hold the
                    // pull-down open once the other bits clear.
                    @Override
                    public void onError(Throwable e) {
                        try {
                            LogUtil.e("debug_log", "MomentFragment,pull down loadFirstPageDataDown onError: ", e);
                            clearPullDownMask(PULL_MASK_FIRST);

                            if (pullDownState == 1 && isPullDownDone()) {
                                stopRefreshing();
                            }
                        } catch (Exception e2) {
                            LogUtil.e("debug_log", "MomentFragment,pull down loadFirstPageDataDown onError:2 ", e2);
                        }
                    }
                });

        flowApiManager.addSubscription(firstPageSub);
    }

    /**
     * Bits are cleared under pullDownLock, so two callbacks clearing different bits keep both
     * changes. Example: mask 7 with bit 1 cleared becomes 6.
     */
    private void clearPullDownMask(int mask) {
        LogUtil.d("debug_log", "clearPullDownMask: " + mask);
        synchronized (pullDownLock) {
            pullDownMask &= ~mask;
        }
    }

    /**
     * True once every pull-down bit has been cleared.
     */
    private boolean isPullDownDone() {
        synchronized (pullDownLock) {
            return pullDownMask == PULL_MASK_NONE;
        }
    }

    /**
     * Same clearing rule as clearPullDownMask, under pullFetchLock for the mode-3 mask.
     */
    private void clearPullFetchMask(int mask) {
        LogUtil.d("debug_log", "clearPullFetchMask: " + mask);
        synchronized (pullFetchLock) {
            pullFetchMask &= ~mask;
        }
    }

    private boolean isPullFetchDone() {
        synchronized (pullFetchLock) {
            return pullFetchMask == PULL_MASK_NONE;
        }
    }

    /**
     * Returns the post with the larger numeric time; a null post or an unparsable time counts as
     * 0, and ties go to m2. Example: m1 time 900 and m2 null give m1; both null give null, which
     * callers treat as no anchor.
     */
    private TbFlowPost pickLatestFlow(TbFlowPost m1, TbFlowPost m2) {
        long t1, t2;
        if (m1 == null) {
            t1 = 0;
        } else {
            try {
                t1 = Long.valueOf(m1.getTime());
            } catch (NumberFormatException e) {
                t1 = 0;
                e.printStackTrace();
            }
        }
        if (m2 == null) {
            t2 = 0;
        } else {
            try {
                t2 = Long.valueOf(m2.getTime());
            } catch (NumberFormatException e) {
                t2 = 0;
                e.printStackTrace();
            }
        }

        if (t1 > t2) {
            return m1;
        }

        return m2;
    }

    /**
     * Does nothing before onViewCreated or when no refresh is showing, so repeated calls from
     * several callbacks have no extra effect.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Same as loadLocalFirstPage with next false.
     */
    private void loadLocalPage(final String param, final String time, final boolean page, final boolean refresh, final boolean force) {
        loadLocalFirstPage(param, time, page, refresh, force, false);
    }

    /**
     * Loads a repository page of type 1 relative to param and time and passes it to
     * adapter.updateItems. A non-empty page stops the spinner and then, if next, starts the
     * service without load, or else if force fetches server type 1. An empty page with refresh
     * falls back to loadEmptyFromServer and leaves loading set until that answers; otherwise
     * loading and the spinner are cleared.
     */
    private void loadLocalFirstPage(final String param, final String time, final boolean page, final boolean refresh, final boolean force, final boolean next) {
        loading = true;
        Observable<BaseGsonResponse<List<FlowPost>>> observer =
                flowType == 0 ?
                        FlowDatabaseApi.queryFlowPosts(getContext(), param, time, "1", page) :
                        FlowDatabaseApi.queryConnectionMoments(getContext(), param, time, "1", page);

        if (moreLocalSub != null) {
        }

        moreLocalSub = observer.map(new Func1<BaseGsonResponse<List<FlowPost>>, List<PostItem>>()
        {
            @Override
            public List<PostItem> call(BaseGsonResponse<List<FlowPost>> entity) {
                // An unsuccessful response becomes an empty list, so it follows the empty-page
                // branches.
                return entity.isSuccess() ? adapter.toPostItems(entity.getData()) : Collections.<PostItem>emptyList();
            }
        })
                .compose(SchedulerTransformer.<List<PostItem>>create())
                .subscribe(new AbstractSubscriber<List<PostItem>>()
                {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("debug_log", "MomentFragment,onError: ", e);
                        loading = false;
                        stopRefreshing();

                        showEmptyView(adapter.getItems().isEmpty());
                    }

                    @Override
                    public void onNext(List<PostItem> items) {
                        if (!items.isEmpty()) {
                            stopRefreshing();
                            loading = false;
                            adapter.updateItems(items);
                            adapter.notifyDataSetChanged();

                            showEmptyView(adapter.getItems().isEmpty());

                            if (next) {
                                startHomeFlowServiceNoLoad(param, time);
                            } else if (force) {
                                loadFlowPageByType(param, time, "1");
                            }
                        } else if (refresh) {
                            showEmptyView(adapter.getItems().isEmpty());
                            loadEmptyFromServer();
                        } else {
                            loading = false;
                            stopRefreshing();

                            showEmptyView(adapter.getItems().isEmpty());
                        }
                    }
                });

        flowApiManager.addSubscription(moreLocalSub);
    }

    /**
     * Loads stored posts for the current user's uid, or for a null uid when no user is set, and
     * replaces the adapter's posts with them; an empty result leaves the adapter untouched.
     */
    private void loadLocalFlows() {
        FlowDatabaseApi.queryFlowPostsByUid(App.currentUser != null ? App.currentUser.getUid() : null)
                .map(new Func1<List<TbFlowPost>, List<FlowPost>>()
                {
                    @Override
                    public List<FlowPost> call(List<TbFlowPost> tbFlowPosts) {
                        List<FlowPost> list;
                        if (tbFlowPosts == null || tbFlowPosts.isEmpty()) {
                            list = Collections.emptyList();
                        } else {
                            list = new ArrayList<>(tbFlowPosts.size());
                            for (TbFlowPost tbFlowPost : tbFlowPosts) {
                                list.add(tbFlowPost.toFlowPost());
                            }
                        }

                        return list;
                    }
                })
                .compose(SchedulerTransformer.<List<FlowPost>>create())
                .subscribe(new AbstractSubscriber<List<FlowPost>>()
                {
                    @Override
                    public void onNext(List<FlowPost> flowPosts) {
                        if (flowPosts != null && !flowPosts.isEmpty()) {
                            adapter.setPosts(flowPosts);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Skips while the spinner shows or a page is loading, so scroll events do not stack requests.
     * The last post is the anchor; refresh and force are true, so an empty repository page falls
     * through to the server and a non-empty one is followed by a server fetch.
     */
    private void loadMoreIfAtBottom() {
        if ((refreshLayout == null || !refreshLayout.isRefreshing()) && !loading) {
            PostItem item = adapter.getLastPostItem();
            if (item != null) {
                String time = item.post.getTime();
                loadPageFromRepository(item.post.getId(), time, false, true, true);
            }
        }
    }

    /**
     * Asks the server for page type 2 relative to the last post. An empty answer marks the end and
     * drops items by the anchor time; a single post equal to the anchor also marks the end and
     * removes items after its time. Errors only clear loading and the spinner.
     */
    private void loadMoreFromServer() {
        if (noMoreData) {
            loading = false;
            return;
        }

        final PostItem item = adapter.getLastPostItem();
        if (item == null) {
            loading = false;
            stopRefreshing();
        } else {
            final String time = item.post.getTime();
            final String momentId = item.post.getId();

            Observable<BaseGsonResponse<List<FlowPost>>> observer;
            if (flowType == 0) {
                observer = flowApiManager.fetchAllMoments(momentId, time, "2");
            } else {
                observer = flowApiManager.fetchAllMoments(momentId, time, "2");
            }
            if (loadMoreSub != null) {
            }

            loadMoreSub = observer.compose(SchedulerTransformer.<BaseGsonResponse<List<FlowPost>>>create())
                    .subscribe(new AbstractSubscriber<BaseGsonResponse<List<FlowPost>>>()
                    {
                        @Override
                        public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                            loading = false;
                            stopRefreshing();
                            if (response.isSuccess()) {
                                List<FlowPost> data = response.getData();
                                if (data.isEmpty()) {
                                    noMoreData = true;

                                    adapter.removeItemsByTime(time, true);
                                    adapter.notifyDataSetChanged();
                                } else if (data.size() == 1 && TextUtils.equals(momentId, data.get(0).getId())) {
                                    noMoreData = true;

                                    adapter.removeItemsAfterTime(time);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            LogUtil.d("debug_log", "onNext: loadMoreFromServer " + response.isSuccess() + response.getData().size());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loading = false;
                            stopRefreshing();
                        }
                    });

            flowApiManager.addSubscription(loadMoreSub);
        }
    }

    /**
     * Inserts a post from outside; only when insertPost returns true is the list redrawn, scrolled
     * up and the empty view hidden. Example: first visible row 3 scrolls smoothly to the top, row
     * 40 jumps there.
     */
    public void addNewPost(FlowPost post) {
        if (adapter != null && adapter.insertPost(post)) {
            adapter.notifyDataSetChanged();
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (first != -1 && first < 8) {
                recyclerView.smoothScrollToPosition(0);
            } else if (first != -1) {
                recyclerView.scrollToPosition(0);
            }
            showEmptyView(false);
        }
    }

    /**
     * First visible rows below 8 scroll smoothly, further ones jump, and -1, meaning nothing is
     * laid out, does nothing.
     */
    private void scrollToTop() {
        if (recyclerView != null) {
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (first != -1 && first < 8) {
                recyclerView.smoothScrollToPosition(0);
            } else if (first != -1) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * A null list opens nothing; the urls are copied into a new ArrayList before being given to
     * the preview builder.
     */
    private void previewImages(List<String> urls, int index) {
        if (urls != null) {
            cn.fenranix.library.image.preview.ImagePreview.builder().setPosition(index).setImages(new ArrayList<String>(urls)).setEditable(false).start(getActivity());
        }
    }

    /**
     * After the server reports success, a new OperateLike of type 1 with totalLikeNum -1 is filled
     * from the database and applied to the tapped row.
     */
    private void likeMoment(final String momentId, final int position) {
        if (likeSub != null) {
        }

        likeSub = flowApiManager.likeMoment(momentId)
                .compose(SchedulerTransformer.<BaseGsonResponse<String>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<String>>()
                {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            OperateLike like = new OperateLike();
                            like.type = 1;
                            like.momentId = momentId;
                            like.totalLikeNum = -1;
                            subscribeLikeResult(prepareLikeResult(Observable.just(like)), position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("debug_log", "MomentFragment,likeThePost onError: ", e);
                    }
                });

        flowApiManager.addSubscription(likeSub);
    }

    /**
     * Mirror of likeMoment with type 2 for an unlike.
     */
    private void dislikeMoment(final String momentId, final int position) {
        if (dislikeSub != null) {
        }

        dislikeSub = flowApiManager.dislikeMoment(momentId)
                .compose(SchedulerTransformer.<BaseGsonResponse<String>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<String>>()
                {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            OperateLike like = new OperateLike();
                            like.type = 2;
                            like.momentId = momentId;
                            like.totalLikeNum = -1;
                            subscribeLikeResult(prepareLikeResult(Observable.just(like)), position);
                        }
                    }
                });

        flowApiManager.addSubscription(dislikeSub);
    }

    /**
     * Applies only when the row at position still shows the same moment: it is redrawn when its
     * like flag disagrees with the event (isLike 1 with type 2, or not 1 with type 1) or its total
     * differs. Example: isLike 0 with type 1 redraws; isLike 1, type 1 and equal totals do
     * nothing. Positions past the end go to adapter.onLikeChanged.
     */
    private void applyLikeResult(int position, OperateLike like) {
        if (position < adapter.getItemCount()) {
            PostItem item = adapter.getItem(position);
            if (item != null && TextUtils.equals(item.post.getId(), like.momentId)) {
                if (item.post.getIsLike() == 1 && like.type == 2 || item.post.getIsLike() != 1 && like.type == 1) {
                    adapter.notifyItemChanged(position, like);
                } else if (item.post.getTotalLike() != like.totalLikeNum) {
                    adapter.notifyItemChanged(position, like);
                }
            }
        } else {
            adapter.onLikeChanged(like);
        }
    }

    private void openPostDetail(FlowPost post, int focusedView) {
        openPostDetailAt(post, focusedView, NO_POSITION);
    }

    /**
     * The comment index goes into the intent only when one is given.
     */
    private void openPostDetailAt(FlowPost post, int focusedView, int index) {
        Intent intent = PostDetailActivity.createFlowIntent(getActivity(), focusedView, post);
        if (index != NO_POSITION) {
            PostDetailActivity.withCommentItem(intent, index);
        }
        startActivity(intent);
    }

    private void showCommentList(FlowPost post) {
        openPostDetail(post, 2);
    }

    private boolean isOwnPost(FlowPost post) {
        return TextUtils.equals(post.getUid(), App.getCurrentUid());
    }

    /**
     * Returns early once the fragment or its activity is gone. Deletion takes two steps: a
     * one-item list, then a confirm dialog whose positive button calls deleteFlow.
     */
    private void showDeleteDialog(final FlowPost post) {
        if (destroyed || ActivityUtil.isActivityDead(getActivity())) {
            return;
        }
        String[] items = {getString(R.string.delete)};
        DialogUtil.showListDialog(getActivity(), null, items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showTwoButtonDialog(getContext(), null,
                        getString(R.string.flow_dialog_delete),
                        getString(R.string.delete),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteFlow(post);
                            }
                        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * A one-item list leads to a list of reasons from report_resons; the tapped reason text is
     * sent, and an index outside that array sends an empty string.
     */
    private void showReportDialog(final FlowPost post) {
        if (destroyed || ActivityUtil.isActivityDead(getActivity())) {
            return;
        }

        String title = getString(R.string.flow_report_dialog_title);

        String[] items = {title};
        DialogUtil.showListDialog(getActivity(), null, items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String[] items = getResources().getStringArray(R.array.report_resons);
                DialogUtil.showListDialogWithCancel(getActivity(), null,
                        items,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which >= 0 && which < items.length) {
                                    reportFlow(post, items[which]);
                                } else {
                                    reportFlow(post, "");
                                }
                            }
                        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Result callback: true shows the report-success toast, false goes to onDeleteFailed.
     */
    @Override
    public void onSuccess(boolean success, String flowId) {
        LogUtil.d("debug_log", "onFlowReportResult: ");
        if (success) {
            ensureToastPresenter();
            toastPresenter.show(getString(R.string.flow_report_flow_success));
        } else {
            onDeleteFailed();
        }
    }

    /**
     * With true, the post with flowId is removed and the empty view updated when it was found;
     * false goes to onReportFailed. The delete bus path also calls this with true.
     */
    @Override
    public void onFailure(boolean success, String flowId) {
        if (success) {
            int index = adapter.removeItemById(flowId);
            if (index != -1) {
                adapter.notifyItemRemoved(index);

                showEmptyView(adapter.getItems().isEmpty());
            }
        } else {
            onReportFailed();
        }
    }

    private void onReportFailed() {
    }

    private void onDeleteFailed() {
    }

    /**
     * The presenter is created on the first delete or report and released in onDestroy.
     */
    private void deleteFlow(FlowPost post) {
        if (flowActionPresenter == null) {
            flowActionPresenter = new FlowPostPresenter(getContext(), this);
        }
        flowActionPresenter.deletePost(post.getId());
    }

    private void reportFlow(FlowPost post, String type) {
        if (flowActionPresenter == null) {
            flowActionPresenter = new FlowPostPresenter(getContext(), this);
        }
        flowActionPresenter.reportPost(post, type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPosterClick(View view, int position) {
        FlowPost post = adapter.getItem(position).post;
        startActivity(ViewProfileActivity.createUidIntent(getContext(), post.getUid()));
    }

    @Override
    public void onPictureClick(View view, int position, int imageIndex) {
        PostItem item = adapter.getItem(position);
        if (item != null) {
            previewImages(item.getImageUrls(), imageIndex);
        }
    }

    /**
     * The like flag picks the call: 0 likes, any other value unlikes. The position goes with the
     * request instead of clickedPosition, so the result is applied to this row.
     */
    @Override
    public void onLikeCountClick(View view, int position) {
        FlowPost post = adapter.getItem(position).post;
        if (post.getIsLike() == 0) {
            likeMoment(post.getId(), position);
        } else {
            dislikeMoment(post.getId(), position);
        }
    }

    /**
     * clickedPosition is recorded before opening the detail so comment and like events from that
     * screen find this row first.
     */
    @Override
    public void onLikePictureClick(View view, int position, int imageIndex) {
        clickedPosition = position;
        FlowPost post = adapter.getItem(position).post;
        openPostDetail(post, 1);
    }

    @Override
    public void onCommentCountClick(View view, int position) {
        clickedPosition = position;
        FlowPost post = adapter.getItem(position).post;
        openPostDetail(post, 3);
    }

    @Override
    public void onCommentClick(View view, int position, int commentIndex) {
        // 50,000,000 ns is 50 ms: a comment tap this soon after a tag tap is ignored.
        if (System.nanoTime() - lastClickNanos < 50000000L) {
            return;
        }

        clickedPosition = position;
        FlowPost post = adapter.getItem(position).post;

        // A comment index inside the list opens the detail at that comment; otherwise, including a
        // null list, it opens with focus 2 and no index, as showCommentList does.
        if (post.getComment() != null && post.getComment().size() > commentIndex) {
            openPostDetailAt(post, 2, commentIndex);
        } else {
            openPostDetail(post, 2);
        }
    }

    @Override
    public void onViewMoreClick(View view, int position) {
        Log.d("MomentFragment", "onViewMoreCommentClick: ");
        clickedPosition = position;
        FlowPost post = adapter.getItem(position).post;
        showCommentList(post);
    }

    /**
     * The current user's own post offers delete; any other post offers report.
     */
    @Override
    public void onOperateClick(View view, int position) {
        FlowPost post = adapter.getItem(position).post;
        if (isOwnPost(post)) {
            showDeleteDialog(post);
        } else {
            showReportDialog(post);
        }
    }

    /**
     * Stores the larger of the first and last post times as the user's last read time, and only
     * raises the stored value. Example: first 200 and last 150 give 200; with 180 stored it
     * becomes 200, with 250 stored nothing changes. A non-numeric time throws
     * NumberFormatException to the caller.
     */
    private void saveLastReadTime(List<FlowPost> flowPosts) {
        if (flowPosts != null && flowPosts.size() > 0) {
            long timeFirst = Long.parseLong(flowPosts.get(0).getTime());
            long timeLast = Long.parseLong(flowPosts.get(flowPosts.size() - 1).getTime());

            if (timeLast <= timeFirst) {
                timeLast = timeFirst;
            }

            String currentUid = PrefsUtil.getString(App.getAppContext(), "uid");
            long savedTimeLast = PrefsUtil.getLong(App.getAppContext(), "flow_last_read_time_" + currentUid);

            if (timeLast > savedTimeLast) {
                LogUtil.d("debug_log", "MomentFragment --> 保存的已读的最大时间 time = " + timeLast);
                PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + currentUid, timeLast);
            }
        }
    }

    /**
     * Both service starters pass the anchor and a bundle with flowType; the NoLoad variant also
     * passes false to createHomeFlowIntentWithPayload.
     */
    private void startHomeFlowService(String momentId, String time) {
        Intent intent = HomeFLowLoadDataService.createHomeFlowIntent(getContext(), momentId, time, buildFlowTypeBundle());
        getContext().startService(intent);
    }

    private void startHomeFlowServiceNoLoad(String momentId, String time) {
        Intent intent = HomeFLowLoadDataService.createHomeFlowIntentWithPayload(getContext(), momentId, time, false, buildFlowTypeBundle());
        getContext().startService(intent);
    }

    private Bundle buildFlowTypeBundle() {
        Bundle payload = new Bundle();
        payload.putInt("FLOW_TYPE", flowType);
        return payload;
    }

    /**
     * Fetches from the server, then re-reads the database instead of using the response list.
     * observeOn(Schedulers.immediate()) keeps onNext on the io thread. For page type 2 a non-empty
     * answer reloads through type 1, which drops items at the anchor time before appending; other
     * types reload with loadLocalPage.
     */
    private void loadFlowPageByType(final String param, final String time, final String pageType) {
        Observable<BaseGsonResponse<List<FlowPost>>> observer = flowApiManager.fetchAllMoments(param, time, pageType);
        if (serverMoreSub != null) {
        }

        serverMoreSub = observer.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.immediate())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<List<FlowPost>>>()
                {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                        if (!response.getData().isEmpty()) {
                            if ("2".equals(pageType)) {
                                loadPageFromRepositoryAt(1, param, time, true, false, false);
                            } else {
                                loadLocalPage(param, time, true, false, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("debug_log", "MomentFragment,onError: ", e);
                    }
                });

        flowApiManager.addSubscription(serverMoreSub);
    }

    /**
     * Used when the repository has nothing for a load: anchors on the newer of the stored and
     * shown first posts, or empty strings when neither exists, and asks the server for page type
     * 1. A non-empty answer reloads the local page and saves the last read time; either outcome
     * clears loading and the spinner.
     */
    private void loadEmptyFromServer() {
        PostItem item = adapter.getFirstPostItem();
        TbFlowPost m1 = FlowRepository.findFirstFlow(getContext());
        TbFlowPost m2 = TbFlowPost.fromFlowPost(item == null ? null : item.post);

        TbFlowPost compare = pickLatestFlow(m1, m2);
        final String time = compare == null ? "" : compare.getTime();
        final String momentId = compare == null ? "" : compare.getId();
        Observable<BaseGsonResponse<List<FlowPost>>> observer;
        if (flowType == 0) {
            observer = flowApiManager.fetchAllMoments(momentId, time, "1");
        } else {
            observer = flowApiManager.fetchAllMoments(momentId, time, "1");
        }

        if (emptyFetchSub != null) {
        }

        emptyFetchSub = observer.compose(SchedulerTransformer.<BaseGsonResponse<List<FlowPost>>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<List<FlowPost>>>()
                {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                        loading = false;
                        stopRefreshing();

                        if (response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                            loadLocalPage(momentId, time, true, false, false);
                            saveLastReadTime(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        stopRefreshing();
                    }
                });

        flowApiManager.addSubscription(emptyFetchSub);
    }

    /**
     * Overload chain: loadPageFromRepository fixes type -1 and no position,
     * loadPageFromRepositoryAt sets only the type, and loadPageFromRepositoryIndexed sets only the
     * position.
     */
    private void loadPageFromRepository(String param, String time, boolean page, boolean refresh, boolean force) {
        loadPageFromRepositoryAt(-1, param, time, page, refresh, force);
    }

    private void loadPageFromRepositoryAt(int type, String param, String time, boolean page, boolean refresh, boolean force) {
        loadMoreFromRepository(type, param, time, page, refresh, force, NO_POSITION);
    }

    private void loadPageFromRepositoryIndexed(String param, String time, boolean page, boolean refresh, boolean force, int position) {
        loadMoreFromRepository(-1, param, time, page, refresh, force, position);
    }

    /**
     * Loads a repository page of type 2 for the anchor time; param is not passed to the query and
     * serves only as the server anchor when force is set. A position of 0 or more cuts the list
     * from there before appending, so HomeFlowReceiver's position 0 replaces the whole list, and
     * type 1 first removes items at the anchor time.
     */
    private void loadMoreFromRepository(final int type, final String param, final String time, final boolean page, final boolean refresh, final boolean force, final int position) {
        loading = true;
        Observable<BaseGsonResponse<List<FlowPost>>> observer =
                flowType == 0 ?
                        FlowDatabaseApi.queryFlowPosts(getContext(), null, time, "2", page) :
                        FlowDatabaseApi.queryConnectionMoments(getContext(), null, time, "2", page);

        if (localMoreSub != null) {
        }

        localMoreSub = observer.map(new Func1<BaseGsonResponse<List<FlowPost>>, List<PostItem>>()
        {
            @Override
            public List<PostItem> call(BaseGsonResponse<List<FlowPost>> entity) {
                return entity.isSuccess() ? adapter.toPostItems(entity.getData()) : Collections.<PostItem>emptyList();
            }
        })
                .compose(SchedulerTransformer.<List<PostItem>>create())
                .subscribe(new AbstractSubscriber<List<PostItem>>()
                {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("debug_log", "pull down loadMoreFromRepository:,onError: ", e);
                        if (pullDownState == 1 && isPullDownDone()) {
                            pullDownState = 0;
                            stopRefreshing();
                        } else if (pullDownState == 3 && isPullFetchDone()) {
                            pullDownState = 0;
                            stopRefreshing();
                        }
                        loading = false;
                        showEmptyView(adapter.getItems().isEmpty());
                    }

                    @Override
                    public void onNext(List<PostItem> items) {
                        LogUtil.d("debug_log", "pull down loadMoreFromRepository: onNext: " + pullDownState + ", " + isPullDownDone());
                        // A pull-down ends here only when its mask is empty, and the mode resets
                        // to 0 so later page loads do not end it again.
                        if (pullDownState == 1 && isPullDownDone()) {
                            pullDownState = 0;
                            stopRefreshing();
                        } else if (pullDownState == 3 && isPullFetchDone()) {
                            pullDownState = 0;
                            stopRefreshing();
                        }
                        if (!items.isEmpty()) {
                            loading = false;
                            if (position >= 0) {
                                adapter.removeItemsFrom(position);
                            }
                            if (type == 1) {
                                adapter.removeItemsByTime(time, true);
                            }
                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            showEmptyView(adapter.getItems().isEmpty());
                            if (force) {
                                loadFlowPageByType(param, time, "2");
                            }
                        } else if (refresh) {
                            loadMoreFromServer();
                        } else {
                            loading = false;
                            showEmptyView(adapter.getItems().isEmpty());
                        }
                    }
                });

        flowApiManager.addSubscription(localMoreSub);
    }

    /**
     * Upload result broadcast: result 1 replaces the item whose id is payload with the uploaded
     * flowPost, -1 removes it, and other values are ignored.
     */
    public class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", 0);
            if (result == 1) {
                String payload = intent.getStringExtra("payload");
                FlowPost flowPost = (FlowPost) intent.getSerializableExtra("flowPost");
                refreshLocalFlow(payload, flowPost);
            } else if (result == -1) {
                String payload = intent.getStringExtra("payload");
                refreshLocalFlow(payload, (FlowPost) null);
            }
        }
    }

    /**
     * Result broadcast of the home-flow service. It first clears the bit owed by the running
     * pull-down mode, then reloads from the newest stored post with position 0, which replaces the
     * list, and saves that post's time as last read. With nothing stored it ends the pull-down
     * when its mask is empty and clears the list.
     */
    private class HomeFlowReceiver extends FlowEventReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("debug_log", "pull down onReceive: ");
            if (pullDownState == 1) {
                clearPullDownMask(PULL_MASK_UPLOAD);
            } else if (pullDownState == 3) {
                clearPullFetchMask(FETCH_SINGLE);
            }
            TbFlowPost first = FlowRepository.findFirstFlow(MomentFragment.this.getContext());
            if (first != null) {
                if (flowType == 1) {
                    loadPageFromRepositoryIndexed(first.getId(), first.getTime(), true, false, false, 0);
                } else {
                    loadPageFromRepositoryIndexed(first.getId(), first.getTime(), true, false, false, 0);
                }
                try {
                    String currentUid = PrefsUtil.getString(App.getAppContext(), "uid");
                    PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + currentUid, Long.parseLong(first.getTime()));
                } catch (Exception e) {
                    LogUtil.e("debug_log", "DataReceiver,onReceive: ", e);
                }
            } else {
                if (pullDownState == 1 && isPullDownDone()) {
                    stopRefreshing();
                } else if (pullDownState == 3 && isPullFetchDone()) {
                    stopRefreshing();
                }
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                showEmptyView(adapter.getItems().isEmpty());
            }
        }
    }

}
