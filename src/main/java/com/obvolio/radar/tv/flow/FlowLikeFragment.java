/*
 * Shows the list of users who liked one post, identified by the flow id, with cached rows first
 * and then pages fetched from the server. onCreate reads the arguments and queries the local
 * database. When that query finishes or fails, page 1 is requested, and its result replaces the
 * list, reports the total to the host and posts a bus event. Scrolling to the end requests later
 * pages and appends them, using currentPage and pageState as shared paging state. refreshLikeState
 * moves the current user's own like to the top or removes it, and apiManager holds every
 * subscription until onDestroy.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.adapter.LikeAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.listener.FragmentListener;
import com.obvolio.radar.tv.flow.bean.FlowLikeResponse;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.database.table.TbLike;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public class FlowLikeFragment extends RecyclerListFragment implements SwipeRefreshLayout.OnRefreshListener, LikeAdapter.LikeClickListener {

    /**
     * Read from the "UID" argument, which newInstance does not put.
     */
    private String uid2;
    private String flowId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FlowApiManager apiManager;
    private List<PostLike> likes;

    /**
     * Set from the refresh flag of each page-1 request and read in its onNext to choose between
     * replacing and appending; onCompleted only clears it after onNext has run.
     */
    private boolean refreshing;
    /**
     * True while a page-1 request is in flight, so onRefresh and loadLikesFromNetwork do not start
     * a second one.
     */
    private boolean loading;
    /**
     * Page number last reported by the server; onLoadMore asks for the page after it, so 1 leads
     * to a request for "2".
     */
    private int currentPage = 1;
    /**
     * Becomes true once the first page-1 request ends, whether it succeeds or fails; onLoadMore
     * does nothing before that.
     */
    private boolean loaded;
    private LikeAdapter adapter;
    // 0 means can load, 1 means loading, 2 means no more
    private int pageState = 0;
    /**
     * Entry for the signed-in user, built once and reused across like and unlike so its uid stays
     * available.
     */
    private PostLike currentUserLike;
    /**
     * Set only when the host context implements FragmentListener; it stays null otherwise, and
     * every use checks for that.
     */
    private FragmentListener listener;

    /**
     * Only FLOW_ID is stored, while readArguments also looks for UID and FLOW_LIKES, which then
     * stay unset.
     */
    public static FlowLikeFragment newInstance(String flowId) {
        FlowLikeFragment fragment = new FlowLikeFragment();
        Bundle args;
        if (fragment.getArguments() == null) {
            args = new Bundle();
        } else {
            args = fragment.getArguments();
        }
        args.putString("FLOW_ID", flowId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A like first drops any existing entry for the user and then adds one at the top. An unlike
     * redraws only when hasCurrentUserLike reports that something was removed. Nothing happens
     * before the adapter exists.
     */
    public void refreshLikeState(boolean currentUserLiked) {
        if (adapter != null) {
            if (currentUserLiked) {
                addOrUpdateCurrentUserLike();
                adapter.notifyDataSetChanged();
                updateBackground();
            } else {
                if (hasCurrentUserLike()) {
                    adapter.notifyDataSetChanged();
                    updateBackground();
                }
            }
        }
    }

    /**
     * Despite the name, this passes the user's uid to adapter.removeLike and returns its result,
     * so calling it changes the adapter's contents. It prefers the logged-in user's uid and falls
     * back to the cached currentUserLike.
     */
    private boolean hasCurrentUserLike() {
        if (adapter == null) {
            return false;
        }

        String currentUserUid = null;
        if (App.currentUser != null) {
            currentUserUid = App.currentUser.getUid();

            return adapter.removeLike(currentUserUid);
        } else {
            if (currentUserLike != null && currentUserLike.getUid() != null) {
                return adapter.removeLike(currentUserLike.getUid());
            }

            return false;
        }
    }

    private void addOrUpdateCurrentUserLike() {
        // Leaves when there is no uid to work with. So in the branch where currentUserLike is
        // null, App.currentUser is known to be non-null.
        if (adapter == null || (App.currentUser == null && (currentUserLike == null || currentUserLike.getUid() == null))) {
            return;
        }

        // Called for its removal effect, so the entry added below does not appear twice.
        hasCurrentUserLike();
        if (currentUserLike == null) {
            currentUserLike = new PostLike();
            currentUserLike.setUid(App.currentUser.getUid());
            currentUserLike.setName(App.currentUser.getName());
            currentUserLike.setNickname(App.currentUser.getNickname());
            // The time is stored as a string of epoch milliseconds, for example "1700000000000".
            currentUserLike.setTime(String.valueOf(System.currentTimeMillis()));
        } else {
            currentUserLike.setTime(String.valueOf(System.currentTimeMillis()));
        }

        adapter.addLikeFirst(currentUserLike);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            this.listener = (FragmentListener) context;
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Created lazily and only once, because showLikes and appendLikes call this too and may
        // run before the view is built.
        if (adapter == null) {
            adapter = new LikeAdapter(getContext());
            adapter.setClickListener(this);
        }

        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments(savedInstanceState);
        apiManager = new FlowApiManager();

        loadLocalLikes();
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid2 = bundle.getString("UID");
            flowId = bundle.getString("FLOW_ID");
            String likeStr = bundle.getString("FLOW_LIKES");
            if (likeStr != null) {
                // A TypeToken is needed so Gson can rebuild the generic List<PostLike> from JSON.
                likes = new Gson().fromJson(likeStr, new TypeToken<List<PostLike>>() {
                }.getType());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_swipe_refresh_recycler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled, and onLoadMore disables it again.
        swipeRefreshLayout.setEnabled(false);
        // Grey backs a non-empty list; updateBackground switches to white when there are no likes.
        swipeRefreshLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));

        RecyclerView.ItemDecoration itemDecoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.flow_like_divider)
                .size(1)
                .margin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics()), 0)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void updateBackground() {
        // This uses swipeRefreshLayout, so it relies on onViewCreated having run.
        if (adapter.getLikeCount() == 0) {
            swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            swipeRefreshLayout.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    private void loadLocalLikes() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<PostLike>>() {
            @Override
            public void call(Subscriber<? super List<PostLike>> subscriber) {
                FlowDbHelper dbHelper = FlowDbHelper.getInstance(getContext());
                try {
                    Dao<TbLike, String> likeDao = dbHelper.getPostLikeDao();
                    PostLikeDao likeDao2 = new PostLikeDao(likeDao);
                    // Reads the cached rows for this flow id; the result is only shown if it is
                    // non-empty.
                    List<TbLike> tbLikes = likeDao2.queryLikes(flowId, null, true, false, 20L, true);
                    if (tbLikes == null || tbLikes.isEmpty()) {
                        // An empty or missing result completes without onNext, so the list keeps
                        // whatever it held before.
                        notifyCompleted(subscriber);
                        return;
                    }
                    List<PostLike> likes = new ArrayList<>(tbLikes.size());
                    for (TbLike tbLike : tbLikes) {
                        likes.add(tbLike.toPostLike());
                    }

                    notifyNext(subscriber, likes);

                    notifyCompleted(subscriber);
                } catch (SQLException e) {
                    LogUtil.e("debug_log", "FlowLikeFragment,initDataSource: ", e);
                    notifyError(subscriber, e);
                } finally {
                    // Runs on every path, including after an SQLException.
                    dbHelper.close();
                }
            }

            private void notifyCompleted(Subscriber<? super List<PostLike>> subscriber) {
                // Each notify helper checks isUnsubscribed, so nothing is delivered after
                // apiManager.unsubscribeAll.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }

            private void notifyError(Subscriber<? super List<PostLike>> subscriber, Throwable error) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(error);
                }
            }

            private void notifyNext(Subscriber<? super List<PostLike>> subscriber, List<PostLike> likes) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(likes);
                }
            }
        })
                .compose(SchedulerTransformer.<List<PostLike>>create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadLikesFromNetwork(true);
                    }
                })
                .subscribe(new AbstractSubscriber<List<PostLike>>() {
                    @Override
                    public void onNext(List<PostLike> likes) {
                        onLikesLoaded(likes);
                    }

                    public void onLikesLoaded(List<PostLike> likes) {
                        // Stored as a copy, so later additions to the field do not touch the
                        // emitted list.
                        FlowLikeFragment.this.likes = new ArrayList<>(likes);
                        showLikes(FlowLikeFragment.this.likes, true);
                    }
                });
        apiManager.addSubscription(subscription);

    }

    private void loadLikesFromNetwork(boolean refresh) {
        // Only a non-refresh call with a non-empty list skips the network, and it sets the data
        // without redrawing, because refreshUI is false.
        if ((!refresh && likes != null) && !likes.isEmpty()) {
            showLikes(likes, false);
        } else {
            if (flowId != null && !loading) {
                loading = true;
                FlowLikeFragment.this.refreshing = refresh;
                // Always requests page "1"; later pages come from onLoadMore.
                Subscription subscription = apiManager.getLikeList(flowId, "1").compose(SchedulerTransformer.<BaseGsonResponse<FlowLikeResponse>>create()).subscribe(new Subscriber<BaseGsonResponse<FlowLikeResponse>>() {
                    @Override
                    public void onCompleted() {
                        loading = false;
                        refreshing = false;
                        loaded = true;
                        // Both terminal callbacks reset the same flags and stop the spinner, so a
                        // failure also unlocks refresh and load-more.
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        refreshing = false;
                        loaded = true;
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(BaseGsonResponse<FlowLikeResponse> responses) {
                        handleResponse(responses);
                    }

                    public void handleResponse(BaseGsonResponse<FlowLikeResponse> response) {
                        if (response.isSuccess()) {
                            // A refresh replaces the list with a fresh copy of the page, while any
                            // other load appends to the existing list, creating it first if
                            // needed.
                            if (refreshing) {
                                likes = new ArrayList<>(response.getData().getLikes());
                            } else {
                                if (likes == null) {
                                    likes = new ArrayList<>(response.getData().getLikes().size());
                                }
                                likes.addAll(response.getData().getLikes());
                            }
                            currentPage = response.getData().getNowPage();

                            if (listener != null) {
                                // Passes the total like count from the server, not the size of the
                                // loaded page.
                                listener.onFragmentEvent(FlowLikeFragment.this, response.getData().getTotalNum());
                            }

                            showLikes(likes, true);

                            OperateLike operateLike = new OperateLike();
                            // The event carries type 3, the moment id and the server total, so
                            // other subscribers on that bus key can update their counts.
                            operateLike.type = 3;
                            operateLike.momentId = flowId;
                            operateLike.totalLikeNum = response.getData().getTotalNum();

                            EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like", operateLike);
                        }
                    }
                });
                apiManager.addSubscription(subscription);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a page-1 request is pending.
        if (!loading) {
            loadLikesFromNetwork(true);
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Load-more needs no refresh spinner, no page-1 request in flight, a finished first load
        // and pageState 0, so at most one page request runs at a time.
        if ((swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) && !loading && loaded && pageState == 0) {
            // Setting 1 blocks re-entry until the response sets pageState to 0 or 2.
            pageState = 1;
            swipeRefreshLayout.setEnabled(false);
            Subscription subscription = apiManager.getLikeList(flowId, String.valueOf(currentPage + 1)).compose(SchedulerTransformer.<BaseGsonResponse<FlowLikeResponse>>create()).subscribe(new AbstractSubscriber<BaseGsonResponse<FlowLikeResponse>>() {
                @Override
                public void onNext(BaseGsonResponse<FlowLikeResponse> flowCommentResponse) {
                    handleResponse(flowCommentResponse);
                }

                public void handleResponse(BaseGsonResponse<FlowLikeResponse> response) {
                    if (response.isSuccess()) {
                        FlowLikeResponse flowLikeResponse = response.getData();
                        // appendLikes updates only the adapter; the likes field is not extended
                        // here.
                        appendLikes(flowLikeResponse.getLikes());

                        currentPage = flowLikeResponse.getNowPage();

                        // Paging stops when a page comes back empty or is the last one, for
                        // example nowPage 3 with totalPage 3 sets pageState to 2.
                        if (flowLikeResponse.getLikes().isEmpty() || flowLikeResponse.getNowPage() == flowLikeResponse.getTotalPage()) {
                            pageState = 2;
                        } else {
                            pageState = 0;
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Going back to 0 allows the same page to be retried on the next scroll.
                    pageState = 0;
                }
            });
            apiManager.addSubscription(subscription);
        }
    }

    private void showLikes(List<PostLike> likes, boolean refreshUI) {
        // Makes sure the adapter exists before it is given data.
        createAdapter();
        adapter.setLikes(likes);
        if (refreshUI) {
            adapter.notifyDataSetChanged();

            updateBackground();
        }
    }

    private void appendLikes(List<PostLike> likes) {
        // Returns early, so an empty page does not trigger a redraw or a background change.
        if (likes == null || likes.isEmpty()) {
            return;
        }
        createAdapter();
        adapter.appendLikes(likes);
        adapter.notifyDataSetChanged();
        updateBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the database and network subscriptions so their callbacks do not touch this
        // fragment after it is destroyed.
        apiManager.unsubscribeAll();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // The adapter passes a LikeAdapter.LikeItem as the item, and its like's uid opens that
        // user's profile.
        LikeAdapter.LikeItem likeItem = (LikeAdapter.LikeItem) item;
        startActivity(ViewProfileActivity.createUidIntent(getContext(), likeItem.like.getUid()));
    }
}
