/*
 * Shows a paged list of muted users and lets the user toggle a listed user's mute state. Page and
 * toggle requests go out through the RelationHandler, and results come back as messages to a
 * static Handler. That handler sends list pages to onDataLoaded and toggle outcomes to a toast.
 * The page counter, the refresh flag and the hasMore flag are shared by pull-to-refresh,
 * scroll-to-load-more and the result handler. The adapter draws from the mutedUsers list it was
 * given, so that list is changed in place and never replaced.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 已屏蔽人员界面
 */
public class MutedUserActivity extends BaseActivity implements PositionCallback {

    private NavigationView navigationView;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SpecialUserAdapter adapter;
    private RelationHandler muteService;
    private Handler handler;
    /**
     * Passed by reference to the adapter in initViews, so it must be cleared and refilled in place
     * rather than reassigned, with notifyDataSetChanged after each change.
     */
    private List<SpecialUserBean> mutedUsers = new ArrayList<>();
    /**
     * Index of the next page to request; it starts at 1 and advances only when a non-null page
     * arrives, so until a reply comes the next load-more asks for the same index again.
     */
    private int page = 1;
    private boolean refreshing;
    /**
     * Cleared only when a null page is delivered; nothing in this class sets it back to true.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muted_user);
        initViews();
        // The handler must exist before the RelationHandler, which is built with it so results can
        // be posted back to this screen.
        handler = new MessageHandler(this);
        muteService = new RelationHandler(getApplicationContext(), handler);
        initListeners();
        loadFirstPage();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MutedUserActivity.this.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.meted_user));
        refreshLayout = (PullRefreshLayout) findViewById(R.id.muted_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.block_recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layout);
        adapter = new SpecialUserAdapter(this, mutedUsers, 1);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadFirstPage() {
        loadPage(1);
    }

    private void loadPage(int pageIndex) {
        muteService.loadList("muteUser", pageIndex);
    }

    private void onRefresh() {
        refreshing = true;
        // Resetting to 1 makes onDataLoaded replace the list instead of appending to it.
        page = 1;
        loadPage(page);
    }

    private void loadMore() {
        LogUtil.debug("debug_log", "MutedUserActivity -->加载更多 canloadMore =" + hasMore);
        // Load-more is capped because page advances after each delivered page: once pages 1
        // through 5 have arrived, page is 6 and further scrolling requests nothing.
        if (page <= 5 && hasMore) {
            loadPage(page);
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showToggleMuteResult(boolean result) {
        if (result) {
            ToastUtil.showMessage(getApplicationContext(), "取消禁言成功");
        } else {
            ToastUtil.showMessage(getApplicationContext(), "取消禁言失败");
        }
    }

    private void onDataLoaded(List<SpecialUserBean> beanList) {
        if (beanList != null) {
            // A first page or a refresh replaces the contents. For example, after a refresh sets
            // page to 1, the reply clears the old rows, adds the new ones and leaves page at 2.
            if (page == 1 || refreshing) {
                refreshing = false;
                mutedUsers.clear();
                mutedUsers.addAll(beanList);
            } else {
                mutedUsers.addAll(beanList);
            }
            page++;
        } else {
            // A null page empties the list and stops further load-more requests.
            mutedUsers.clear();
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPositionSelected(int position) {
        toggleMute(position);
    }

    private void toggleMute(int position) {
        // Ignores positions outside the current list, and any position when the list is empty.
        if (mutedUsers.size() > 0 && mutedUsers.size() > position) {
            SpecialUserBean user = mutedUsers.get(position);
            LogUtil.debug("debug_log", "MutedUserActivity-->lists=" + String.valueOf(mutedUsers.getClass()));
            // The request depends on the user's current enabled flag: enabled users get an unmute
            // call, all others a mute call.
            if (user.isEnabled()) {
                muteService.unmute(user.getTargetId(), user.getRoomId());
            } else {
                muteService.mute(user.getTargetId(), user.getRoomId());
            }
            // The row is toggled in the adapter right away, before the server answers; the result
            // only produces a toast.
            adapter.toggleBlockState(recyclerView, position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so none are handled after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity through a weak reference so queued messages do not keep a destroyed
     * activity alive; a message arriving after the activity is collected is dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<MutedUserActivity> activityRef;

        public MessageHandler(Context context) {
            activityRef = new WeakReference<MutedUserActivity>((MutedUserActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MutedUserActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every message, whatever its type, ends the pull-to-refresh spinner.
            activity.stopRefreshing();
            switch (msg.what) {
                // 屏蔽列表加载结果
                case 513:
                    // A message whose obj is null is ignored, so the list and the page counter
                    // stay unchanged.
                    if (msg.obj != null) {
                        List<SpecialUserBean> beanList = (List<SpecialUserBean>) msg.obj;
                        if (beanList != null) {
                            activity.onDataLoaded(beanList);
                        } else {
                            activity.onDataLoaded(null);
                        }
                    }
                    break;
                // 禁言切换结果
                case 514:
                    // Only a RelationResult payload produces a toast; anything else is ignored.
                    if (msg.obj != null && msg.obj instanceof RelationResult) {
                        RelationResult relationResult = (RelationResult) msg.obj;
                        activity.showToggleMuteResult(relationResult.isSuccess());
                    }
                    break;
            }
        }
    }
}
