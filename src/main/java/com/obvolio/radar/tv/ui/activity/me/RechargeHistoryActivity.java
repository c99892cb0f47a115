/*
 * Shows the user's recharge records as a paged, pull-to-refresh list. loadPage sends a page number
 * to UserInfoController, and replies come back on the handler as message 511 carrying
 * RechargeHistoryData. The page and refreshing flags decide whether a reply replaces the list or
 * is appended to it, and nextPage tracks which page to request next. Scrolling to the end calls
 * loadMore, which is gated by canLoadMore, and the handler re-opens that gate on every reply.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.RechargeHistoryData;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.RechargeHistoryAdapter;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录界面
 */
public class RechargeHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private NavigationView navigationView;
    private UserInfoController rechargeService;
    /**
     * Equals 1 until the first reply replaces the list, then becomes 2. refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Replaced by the reply's own list instance on a first page or refresh, and appended to on
     * later pages.
     */
    private List<RechargeHistoryBean> records = new ArrayList<>();
    private RechargeHistoryAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private boolean refreshing;
    /**
     * Page to request on the next load-more. It starts at 2 and goes up by one after each appended
     * reply, so with pages 1 and 2 loaded it is 3.
     */
    private int nextPage = 2;
    /**
     * Cleared while a load-more is pending, and also when a load-more reply has no list.
     */
    private boolean canLoadMore = true;
    private View loadMoreView;
    private Handler handler = new BaseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends any pending refresh or load-more indicator and re-enables loading
            // before the message is examined.
            refreshLayout.setRefreshing(false);
            loadMoreView.setVisibility(View.GONE);
            canLoadMore = true;
            switch (msg.what) {
                case 511:
                    if (msg.obj != null) {
                        List<RechargeHistoryBean> list = ((RechargeHistoryData) (msg.obj)).getRechargeBeans();
                        if (list != null) {
                            // On the first reply page goes from 1 to 2. After that, replies are
                            // appended unless a refresh has reset the flags.
                            if (page == 1 || refreshing) {// 刷新
                                records = list;
                                page++;
                                refreshing = false;
                            } else {// 加载更多
                                records.addAll(list);
                                nextPage++;
                            }
                            refreshAdapter();
                        } else {// 返回数据为空 禁止加载
                            if (page != 1 && !refreshing) {
                                // 加载更多时数据为空，阻止继续加载更多
                                canLoadMore = false;
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        rechargeService = new UserInfoController(this, handler);
        initViews();
        initListeners();
        loadFirstPage();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.recharge_history_title));
        recyclerView = (RecyclerView) findViewById(R.id.recharge_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.recharge_history_refresh);
        loadMoreView = findViewById(R.id.framelayout_load_more);
    }

    private void initListeners() {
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
                loadMore();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadFirstPage() {
        loadPage(1);
    }

    /**
     * Resets both counters so the reply replaces the list and paging restarts at page 2. A reply
     * already queued (a load-more one) is dropped; loadPage cancels the one still in flight.
     */
    private void refresh() {
        page = 1;
        nextPage = 2;
        refreshing = true;
        handler.removeMessages(511);
        loadPage(1);
    }

    /**
     * The gate is closed before the request goes out, so repeated scroll callbacks send only one
     * request. The footer view stays visible until the handler hides it.
     */
    private void loadMore() {
        if (canLoadMore) {
            canLoadMore = false;
            LogUtil.d("debug_log", "RechargeHistoryActivity-->加载更多");
            loadPage(nextPage);
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page number is sent as a decimal string.
     */
    private void loadPage(int page) {
        rechargeService.pushMessage(page + "");
    }

    /**
     * The adapter is created on the first data. Afterwards it is given the current list, since
     * records may be a new instance after a refresh.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new RechargeHistoryAdapter(this, records);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setRecharges(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the controller's loading when the screen is destroyed.
        rechargeService.stopLoading();
    }
}
