/*
 * Lists blocked users in pages and lets each row toggle between unblocked and blocked.
 * RelationHandler fetches a page and reports back through ActivityHandler, which hands the list to
 * onUsersLoaded. That method replaces or appends to blockedUsers and advances page.
 * Pull-to-refresh resets paging to page 1, and scrolling to the end requests the next page.
 * Tapping a row's action arrives through onPositionSelected.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.relation.handler.RelationHandler;
import com.obvolio.radar.tv.service.relation.model.RelationResult;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.PositionCallback;
import com.obvolio.radar.tv.ui.adapter.SpecialUserAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlockUserActivity extends BaseActivity implements PositionCallback {

    private NavigationView navigationView;

    private RecyclerView recyclerView;

    private PullRefreshLayout refreshLayout;
    /**
     * Shared with the adapter, so changes here show after notifyDataSetChanged.
     */
    private List<SpecialUserBean> blockedUsers = new ArrayList<>();

    private SpecialUserAdapter adapter;

    private ActivityHandler handler;
    private RelationHandler requester;
    /**
     * Set by a pull refresh so the next loaded page replaces the list instead of being appended.
     */
    private boolean isRefreshing = false;
    /**
     * Next page to request; onUsersLoaded increments it after each non-null list.
     */
    private int page = 1;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);
        initViews();
        handler = new ActivityHandler(this);
        requester = new RelationHandler(getApplicationContext(), handler);
        setupListeners();
        loadFirstPage();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.block_user));

        refreshLayout = (PullRefreshLayout) findViewById(R.id.block_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.block_recyclerview);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        // The adapter reports row taps back to onPositionSelected through setListener.
        adapter = new SpecialUserAdapter(this, blockedUsers, 2);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BlockUserActivity.this.onRefresh();
            }
        });

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                BlockUserActivity.this.onLoadMore();
            }
        });
    }

    private void loadFirstPage() {
        requestPage(1);
    }

    private void requestPage(int page) {
        requester.loadList("blockUser", page);
    }

    private void onRefresh() {
        isRefreshing = true;
        page = 1;
        hasMore = true;
        requestPage(page);
    }

    private void onLoadMore() {
        LogUtil.debug("debug_log", "BlockUserActivity -->加载更多 canloadMore =" + hasMore);
        // Paging stops after page 5: pages 1 to 5 each increment page once, so after the fifth
        // reply page is 6 and the condition fails.
        if (page <= 5 && hasMore) {
            requestPage(page);
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showUnblockResult(boolean b) {
        if (b) {
            ToastUtil.show(getApplicationContext(), "取消拉黑成功");
        } else {
            ToastUtil.show(getApplicationContext(), "取消拉黑失败");
        }
    }

    private void onUsersLoaded(List<SpecialUserBean> list) {
        if (list != null) {
            // A non-null list replaces the rows when it is the first page or a refresh reply, and
            // is appended otherwise.
            if (page != 1 && !isRefreshing) {
                blockedUsers.addAll(list);
            } else {
                isRefreshing = false;
                blockedUsers.clear();
                blockedUsers.addAll(list);
            }
            page++;
        } else {
            // A null list clears the rows and stops further paging until a refresh sets hasMore
            // again.
            blockedUsers.clear();
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so none reach a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPositionSelected(int position) {
        unblockUser(position);
    }

    private void unblockUser(final int position) {
        // Ignores positions outside the current list.
        if (blockedUsers.size() > 0 && blockedUsers.size() > position) {
            SpecialUserBean data = blockedUsers.get(position);
            // When isEnabled is true, the ImUtil blacklist entry is cleared and the outcome is
            // toasted. Otherwise the user is blocked through both RelationHandler and ImUtil, with
            // empty callbacks.
            if (data.isEnabled()) {
                // unblock
                ImUtil.setBlackList(false, data.getTargetId(), data.getRoomId(), new ImUtil.BlackListCallback() {
                    @Override
                    public void onSuccess() {
                        showUnblockResult(true);
                    }

                    @Override
                    public void onError() {
                        showUnblockResult(false);
                    }
                });
            } else {
                //block
                requester.block(data.getTargetId(), data.getRoomId());
                ImUtil.setBlackList(true, data.getTargetId(), data.getRoomId(), new ImUtil.BlackListCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
            // The row's state flips right away, before either callback reports a result.
            adapter.toggleBlockState(recyclerView, position);
        }
    }

    /**
     * Static with a weak reference so queued messages don't keep the activity alive; the
     * constructor casts its argument, so it must receive the BlockUserActivity itself.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<BlockUserActivity> activityRef;

        public ActivityHandler(Context context) {
            this.activityRef = new WeakReference<>((BlockUserActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlockUserActivity activity = activityRef.get();
            if (activity != null) {
                // Any reply ends the refresh spinner, whatever its type.
                activity.stopRefreshing();
                switch (msg.what) {
                    // 513 carries a list of users; 514 carries a RelationResult whose success flag
                    // picks the toast.
                    case 513:
                        if (msg.obj != null) {
                            List<SpecialUserBean> data = (List<SpecialUserBean>) msg.obj;
                            if (data != null) {
                                activity.onUsersLoaded(data);
                            } else {
                                activity.onUsersLoaded(null);
                            }
                        }
                        break;
                    case 514:
                        if (msg.obj != null && msg.obj instanceof RelationResult) {
                            activity.showUnblockResult(((RelationResult) msg.obj).isSuccess());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
