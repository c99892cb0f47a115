/*
 * Shows the discover feed in a RecyclerView with pull-to-refresh and scroll-triggered paging, with
 * all loading done through a DiscoverPresenter that calls back into the DiscoverView methods. The
 * first page is fetched in onActivityCreated and fetched again on refresh. More pages are appended
 * when the list nears its end, using a pager token read from preferences. Separately, it listens
 * on an event bus for sent-flow events and on a broadcast for upload results: a payload of 2
 * records the flow id in pendingTokens and queues a posting toast, and a matching result of 1
 * queues a posted toast. onCreate sets up the bus and receiver that onDestroy releases.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.common.TextQueue;
import com.obvolio.radar.tv.present.discover.DiscoverPresenter;
import com.obvolio.radar.tv.present.discover.view.DiscoverView;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.ui.adapter.DiscoverAdapter;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 发现页的碎片
 */
public class DiscoverFragment extends Fragment implements DiscoverView {

    private RecyclerView recyclerView;
    private DiscoverAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PullRefreshLayout refreshLayout;
    /**
     * Stays null until the first onDiscoverLoaded, so the adapter is built with null and filled
     * later by loadItems; onDiscoverMoreLoaded appends to this same list.
     */
    private ArrayList<DiscoverItem> discoverItems;
    private DiscoverPresenter presenter;

    /**
     * Set only when the hosting activity implements QueueListener; otherwise it stays null and is
     * still passed to the TextQueue.
     */
    private QueueListener toastHost;
    /**
     * Created lazily by ensureToast the first time a toast is queued.
     */
    private TextQueue toastController;
    private Observable<Object> flowGuideBus;
    /**
     * Created with the fragment so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private PostResultReceiver resultReceiver = new PostResultReceiver();
    /**
     * Ids of flows announced with payload 2 that have not yet had an upload result; a result
     * broadcast shows the posted toast only when its payload id is found and removed here.
     */
    private List<String> pendingTokens = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity host = getActivity();
        if (host instanceof QueueListener) {
            toastHost = (QueueListener) host;
        }
        // Subscribing in onCreate rather than in the view callbacks keeps the bus listener for the
        // whole fragment lifetime, matching unsubscribeBus in onDestroy.
        subscribeBus();
        // From API 33 the receiver is not exported, so only this app's upload results reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(resultReceiver,
                new IntentFilter("flow.upload.ADD_MOMENT_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(resultReceiver,
                new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View baseRootView =  inflater.inflate(R.layout.fragment_discover, container, false);

        return baseRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) getView().findViewById(R.id.discover_recyclerview);
        //创建默认的线性LayoutManager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // discoverItems is normally still null here; the adapter gets real data later through
        // setItems in loadItems.
        adapter = new DiscoverAdapter(getActivity(), discoverItems);
        recyclerView.setAdapter(adapter);
        // The presenter is created here, before the refresh and scroll listeners that use it are
        // installed.
        presenter = new DiscoverPresenter();
        presenter.attachView(this);
        // The first fetch and every refresh pass an empty string, while paging goes through
        // loadMoreDiscover with the stored token.
        presenter.fetchDiscover(getActivity().getApplicationContext(), "");
        refreshLayout = (PullRefreshLayout)getView().findViewById(R.id.discover_pull_refresh);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The current request is cancelled before the first page is fetched again.
                presenter.cancel();
                presenter.fetchDiscover(getActivity().getApplicationContext(), "");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll states are only logged; no loading depends on them.
                switch(newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LogUtil.verbose("DiscoverFragment", "视图已经停止滑动");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtil.verbose("DiscoverFragment", "手指没有离开屏幕，视图正在滑动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        LogUtil.verbose("DiscoverFragment", "用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动");
                        break;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //判断RecyclerView的滑动状态  findLastVisibleItemPosition
                int last = layoutManager.findLastVisibleItemPosition();
                // Loads more only while scrolling down and when the last visible row is within the
                // final five. For example, with 20 items, positions 15 and up trigger it, while
                // position 14 or an upward scroll returns.
                if (!(last >= recyclerView.getAdapter().getItemCount() - 5) || !(dy > 0))
                    return;
                //加载更多数据
                String catlogId = PrefsUtil.getString(App.getAppContext(), "discover_pager_token");
                if (!TextUtils.isEmpty(catlogId)) {
                    presenter.loadMoreDiscover(App.getAppContext(), catlogId);
                }
            }
        });
    }

    @Override
    public void onDiscoverLoaded(ArrayList<DiscoverItem> discoverItems) {
        // The new list replaces the old one, so a refresh drops any pages appended earlier.
        this.discoverItems = discoverItems;
        loadItems();
    }

    private void loadItems() {

        // subscribeOn with the main-thread scheduler runs this body on the UI thread, so presenter
        // callbacks can update the spinner and adapter from any thread. The observable never emits
        // and exists only for that thread hop.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                setRefreshing(false);
                // A null or empty result stops the spinner but leaves the adapter's current
                // contents shown.
                if(discoverItems != null && discoverItems.size() > 0) {
                    if(adapter!=null) {
                        adapter.setItems(discoverItems);
                    }
                    LogUtil.info("DiscoverFragment", "Thread "+Thread.currentThread());
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
        .subscribe();
    }

    @Override
    public void onDiscoverMoreLoaded(ArrayList<DiscoverItem> moredis) {
        // containsAll relies on DiscoverItem equality: a page whose items are all already present
        // is dropped, but if any item is new, the whole page, duplicates included, is appended.
        // This expects discoverItems to have been set by an earlier onDiscoverLoaded.
        if(moredis!=null && !discoverItems.containsAll(moredis)) {
            discoverItems.addAll(moredis);
            loadItems();
        }
    }

    @Override
    public void onLoadFailed() {
        // Same main-thread hop as loadItems, but it only stops the spinner.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                setRefreshing(false);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void setRefreshing(boolean isRefreshing) {
        // Guards against results or failures arriving before onActivityCreated has found the
        // layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(isRefreshing);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        unsubscribeBus();
        // Unregisters from the activity returned here, since the receiver was registered on the
        // host activity in onCreate.
        getActivity().unregisterReceiver(resultReceiver);
        EventBus.getInstance().unregister("event_show_flow_guide", flowGuideBus);
    }

    private class PostResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as 0 and queues nothing.
            int result = intent.getIntExtra("result", 0);
            String token = intent.getStringExtra("payload");

            // The token is removed whatever the result, so a failed upload also stops being
            // pending. Only result 1 for a token this fragment recorded queues the posted toast;
            // results for flows sent elsewhere are ignored.
            boolean removed = pendingTokens.remove(token);
            if (result == 1 && removed) {
                ensureToast();
                toastController.enqueue(getString(R.string.discover_toast_posted), 1);
            }
        }
    }

    private void ensureToast() {
        if (toastController == null) {
            // toastHost may be null here if the activity is not a QueueListener.
            toastController = new TextQueue(toastHost);
        }
    }

    private Observable<SentFlow> sentFlowBus;

    private void subscribeBus() {
        // The same key string is used again in unsubscribeBus, and events arrive only from senders
        // posting under exactly this key.
        sentFlowBus = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow");
        sentFlowBus
                .compose(SchedulerTransformer.<SentFlow>create())
                .subscribe(new AbstractSubscriber<SentFlow>() {
                    @Override
                    public void onNext(SentFlow sentFlow) {
                        handleSentFlow(sentFlow);
                    }
                });
    }

    private void handleSentFlow(SentFlow sentFlow) {
        // Null events and non-Integer payloads are ignored, and of the integer values only 2 is
        // acted on.
        if (sentFlow == null || !(sentFlow.payload instanceof Integer)) {
            return;
        }
        int state = (Integer) sentFlow.payload;
        if (state == 2) {
            // The flow id stored here must come back as the payload extra of the upload result
            // broadcast for the posted toast to show.
            pendingTokens.add(sentFlow.flow.getId());
            ensureToast();
            toastController.enqueue(getString(R.string.discover_toast_posting), 1);
        }
    }

    private void unsubscribeBus() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlowBus);
    }
}
