/*
 * Lists flow notices with swipe refresh and paging, and opens the post or image a notice points
 * to. With the newsPortal argument at 1, notices come from presenter.loadLocalNotices without
 * paging, and the all and followed lists are cached for setListType. Otherwise FlowNoticePresenter
 * loads them from the server, and loadType tells showNotices whether to replace or append. After a
 * refresh the newest shown time is reported as read. Opening a notice uses the local post table
 * when it has the post and otherwise fetches the moment, sharing one subscription with image
 * opening so a newer fetch cancels the older one.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.adapter.NoticeAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.MaxMomentTipsResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.flow.notice.FlowNoticePresenter;
import com.obvolio.radar.tv.flow.flow.notice.FlowNoticeView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.OnItemClickListener;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FlowNoticeFragment extends TokenErrorFragment implements FlowNoticeView, XRecyclerView.LoadMoreListener, com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener {

    /**
     * Created in onViewCreated; used for moment fetches and for reporting the read time.
     */
    public FlowApiManager apiManager;
    // "1"：刷新，"2"：加载更多
    public String loadType = "1";

    // 10：全部，11：已关注
    public int listType = 10;
    /**
     * Holds the displayed notices; its item list is what a refresh clears, load-more appends to
     * and clicks index into.
     */
    private NoticeAdapter adapter;
    /**
     * A page that returns at least this many notices leaves the footer in state 1; fewer sets
     * state 3.
     */
    private final int pageSize = 20;
    @BindView(R.id.xrecycler_view)
    XRecyclerView xRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private FlowNoticePresenter presenter;
    /**
     * The one pending moment fetch from openNotice or openImage; each new fetch unsubscribes the
     * previous one, and onDestroy ends it.
     */
    private Subscription subscription;
    /**
     * Read from the fragment arguments; when 1, notices load through loadLocalNotices, load-more
     * does nothing and the footer always ends in state 3.
     */
    private int newsPortal;
    /**
     * Created lazily by queryLocalRecords.
     */
    private Dao<TbFlowPost, Integer> noticeDao;
    /**
     * Filled only when newsPortal is 1: the last full local result, and the subset with isFollow
     * 1, which setListType gives to the adapter for list types 10 and 11.
     */
    private List<FlowNotice> notices = new ArrayList<>();
    private List<FlowNotice> followedNotices = new ArrayList<>();


    public static FlowNoticeFragment newInstance() {
        FlowNoticeFragment fragment = new FlowNoticeFragment();
        return fragment;
    }

    //call when first Created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    //call when the UI is all set
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A server refresh asks, with no time cursor, for as many items as are shown, at
                // least 20: with 35 items on screen it requests 35 so the list keeps its length,
                // with 12 it requests 20. loadType 1 makes showNotices replace the list instead of
                // appending.
                if (presenter != null && newsPortal != 1) {
                    xRecyclerView.setFooterState(1);
                    int references = 20;
                    if (adapter.getItems() != null && adapter.getItems().size() > 20) {
                        references = adapter.getItems().size();
                    }
                    presenter.loadNotices(references, "1", "", listType);
                    loadType = "1";
                } else if (newsPortal == 1) {
                    // Local mode reloads the whole local list; there is no paging.
                    presenter.loadLocalNotices(listType);
                }
            }
        });
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        xRecyclerView.setOnLoadMoreListener(this);
        xRecyclerView.getRecyclerView().addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin)
                .colorResId(R.color.conm_div_color)
                .sizeResId(R.dimen.divider_height)
                .build());
        // The adapter is created before the presenter and the first load, since bindItemListener
        // and the result callbacks use it.
        setupAdapter();
        apiManager = new FlowApiManager();
        presenter = new FlowNoticePresenter(this);
        // getInt yields 0 when the key is absent, which selects the server path.
        newsPortal = getArguments().getInt("newsPortal");
        LogUtil.debug("debug_log", "FlowNoticeFragment --> newsPortal = "+newsPortal);
        if (newsPortal == 1) {
            presenter.loadLocalNotices(listType);
        } else {
            loadNotices(listType);
        }
        bindItemListener();
    }

    private void bindItemListener() {
        adapter.setListener(itemClickListener);
    }

    /**
     * Loads the first page of the given list type and marks the request as a refresh so the result
     * replaces the current items.
     */
    private void loadNotices(int type) {
        presenter.loadNotices(20, "1", "", type);
        loadType = "1";
    }

    private void setupAdapter() {
        adapter = new NoticeAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(adapter);
    }


    //call when the fragment is being unloaded
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenter and ending the pending moment fetch keeps their callbacks from
        // reaching this fragment's views after destroy.
        presenter.detach();

        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    public void onLoadMore() {
        LogUtil.debug("debug_log", "FlowNoticeFragment --> onLodMore()");
        // Paging applies only in server mode and only once more than 15 items are shown; the
        // oldest shown time is the cursor and loadType 2 makes the result append.
        if (presenter != null && newsPortal != 1 && adapter.getItems()!=null && adapter.getItems().size() > 15) {
            presenter.loadNotices(20, "2", getLastTime(), listType);
            loadType = "2";
        }
    }

    /**
     * Returns the smaller time of the first and last item, whichever end the list is ordered from:
     * first 500 and last 200 give "200". An empty adapter, or one with a null item list, gives
     * "0".
     */
    private String getLastTime() {
        long lastTime = 0;
        long firstTime = 0;
        if (adapter.getItemCount() > 0) {
            if (adapter.getItems()!= null && adapter.getItems().size() > 0) {
                firstTime = adapter.getItems().get(0).getTime();
                lastTime = adapter.getItems().get(adapter.getItems().size() - 1).getTime();
            }
            return firstTime < lastTime ? String.valueOf(firstTime) : String.valueOf(lastTime);
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * In local mode this only swaps in the cached list (other types keep the current items); in
     * server mode it empties the list at once and requests the first page of the new type.
     */
    public void setListType(int listType) {
        this.listType = listType;
        if (newsPortal == 1) {
            if (this.listType == 10) {
                adapter.setItems(notices);
            } else if (this.listType == 11) {
                adapter.setItems(followedNotices);
            }
            adapter.notifyDataSetChanged();
        } else {
            clearNotices();
            adapter.notifyDataSetChanged();
            loadNotices(this.listType);
        }
    }

    private void clearNotices() {
        if (adapter.getItems() != null)
            adapter.getItems().clear();
    }

    /***
     * 拿到数据，展示到列表上
     *
     * @param notices 数据
     */

    private void showNotices2(List<FlowNotice> notices) {
        // A null or empty result keeps the current items and sets footer state 3.
        if (notices == null || notices.size() <= 0) {
            xRecyclerView.setFooterState(3);
        } else {
            LogUtil.debug("debug_log", "FlowNoticeFragment --> size = " + notices.size());
            // A refresh replaces the items; load-more appends at the end.
            if (loadType.equals("1")) {
                clearNotices();
                adapter.addItems(0, notices);
            } else {
                adapter.addItems(adapter.getItems().size(), notices);
            }
            // A full page (20 or more) keeps state 1 so more can load; a short page sets state 3.
            // Local mode always ends in state 3.
            if (notices.size() >= pageSize) {
                xRecyclerView.setFooterState(1);
            } else {
                xRecyclerView.setFooterState(3);
            }
            if (newsPortal == 1) {
                xRecyclerView.setFooterState(3);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes the content text only if that row is currently laid out; the adapter data is left as
     * it is.
     */
    private void markRowDeleted(int position) {
        View row = xRecyclerView.getRecyclerView().getLayoutManager().findViewByPosition(position);
        if (row != null) {
            ((TextView) row.findViewById(R.id.content)).setText(getString(R.string.flow_activity_flowDeleted));
        }
    }

    private void setRefreshing(boolean refresh) {
        if (mSwipeRefreshLayout != null) {
            if (refresh) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * On confirm, asks the presenter to refresh the unread count for the current list type; does
     * nothing before the presenter exists.
     */
    public void showClearDialog(int newsPortal) {
        if(presenter == null){
            return;
        }
        DialogUtil.showTwoButtonDialog(getActivity(), null, getString(R.string.flow_notice_clear_title), getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.refreshUnreadCount(listType);
                dialogInterface.dismiss();
            }
        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /***
     * 点击Notices，打开相应的item
     *
     * @param notice 动态消息提示单项数据
     */

    private void openNotice(final FlowNotice notice, final int position) {
        // Notices without a moment cannot be opened.
        if (notice == null || notice.getMoment() == null) {
            return;
        }
        final String dbId = notice.getMoment().getId();
        // A post already in the local table is opened by id; otherwise it is fetched from the
        // server first.
        List<TbFlowPost> lists = queryLocalRecords(dbId);
        if (lists != null && lists.size() > 0) {
            // Types 1 and 3 open the detail with 2 as the first argument, type 2 with 1; other
            // types open nothing.
            if (notice.getType().equals("1")) {
                Intent intentMoment = PostDetailActivity.createFlowIdIntent(getActivity(), 2, dbId);
                getActivity().startActivity(intentMoment);
            } else if (notice.getType().equals("2")) {
                Intent i = PostDetailActivity.createFlowIdIntent(getActivity(), 1, dbId);
                getActivity().startActivity(i);
            } else if (notice.getType().equals("3")) {
                Intent intentMoment = PostDetailActivity.createFlowIdIntent(getActivity(), 2, dbId);
                getActivity().startActivity(intentMoment);
            }
        } else {
            if (dbId != null) {
                // Cancelling the previous fetch keeps only the latest tap's response, so two quick
                // taps do not open two screens.
                if (subscription != null)
                    subscription.unsubscribe();
                // Same type mapping as the local branch, with 2 as the default for other types.
                int typeExist = 2;
                if (notice.getType().equals("1")) {
                    typeExist = 2;
                } else if (notice.getType().equals("2")) {
                    typeExist = 1;
                } else if (notice.getType().equals("3")) {
                    typeExist = 2;
                }
                final int type = typeExist;
                subscription = apiManager.getMoment(dbId)
                        .compose(SchedulerTransformer.<BaseGsonResponse<List<FlowPost>>>create())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((BaseGsonResponse) o);
                            }

                            public void handleResponse(BaseGsonResponse<List<FlowPost>> response) {
                                if (response.isSuccess() && !response.getData().isEmpty()) {
                                    List<FlowPost> list = response.getData();
                                    if (list != null && list.size() >= 1) {
                                        // Status 0 means the moment was deleted: the row text is
                                        // replaced and a toast shown instead of opening it.
                                        if (list.get(0).getStatus().equals("0")) {
                                            //已删除
                                            markRowDeleted(position);
                                            ToastUtil2.createToast(xRecyclerView.getContext(), getString(R.string.flow_activity_flowDeleted));
                                        } else {
                                            Intent intentMoment = PostDetailActivity.createFlowIntent(getActivity(), type, response.getData().get(0));
                                            getActivity().startActivity(intentMoment);
                                        }
                                    }
                                }
                            }
                        });
            }
        }


    }

    /**
     * Looks up local post rows whose db_id column equals the id. Any failure, including getting
     * the DAO, returns null, which openNotice treats as no local copy.
     */
    private List<TbFlowPost> queryLocalRecords(final String dbId) {
        List<TbFlowPost> lists = null;
        try {
            if (noticeDao == null) {
                noticeDao = FlowDbHelper.getInstance(App.getAppContext()).getDao(TbFlowPost.class);
            }
            if (noticeDao != null) {
                lists = noticeDao.queryForEq("db_id", dbId);
                LogUtil.debug("debug_log", "FlowNoticeFragment --> lists =" + lists);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lists = null;
        }
        return lists;
    }

    @Override
    public void showNotices(List<FlowNotice> notices) {
        // Stops the refresh spinner, shows the result, then reports the read time.
        setRefreshing(false);
        showNotices2(notices);
        markAsRead();
        // In local mode the result is cached for setListType: all notices, plus those with
        // isFollow 1 for the followed list. An empty result keeps the previous cache.
        if (newsPortal == 1) {
            if (notices != null && notices.size() > 0) {
                this.notices.clear();
                this.followedNotices.clear();
                this.notices.addAll(notices);
                for (FlowNotice notice : this.notices) {
                    if (notice.getIsFollow() == 1) {
                        followedNotices.add(notice);
                    }
                }
            }
        }
    }

    /**
     * After a refresh, takes the larger time of the first and last item as the newest read time
     * (200 and 500 give 500), sends it to the server and stores it under
     * flow_notice_last_read_time_ followed by the uid. The server reply is only logged. Load-more
     * results report nothing.
     */
    private void markAsRead() {
        List<FlowNotice> notices = adapter.getItems();
        if (notices != null && notices.size() > 0) {
            if (loadType.equals("1")) {//上传最大时间
                long time = notices.get(0).getTime();
                long time2 = notices.get(notices.size() - 1).getTime();
                long max = time2 > time ? time2 : time;
                String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                apiManager.setMaxMomentTips(max + "")
                        .compose(SchedulerTransformer.<BaseGsonResponse<MaxMomentTipsResponse>>create())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleTips((BaseGsonResponse) o);
                            }

                            public void handleTips(BaseGsonResponse<MaxMomentTipsResponse> response) {
                                LogUtil.debug("debug_log", "FlowNoticeFragment--> code = " + response.getCode() + "  message = " + response.getMessage());
                            }
                        });
                LogUtil.debug("debug_log", "FlowNoticeFragment --> \u4e0a\u62a5\u7684\u5df2\u8bfb\u7684\u6700\u5927\u65f6\u95f4 time = " + max);
                // Stored right away, without waiting for the server reply.
                PrefsUtil.putLong(App.getAppContext(), "flow_notice_last_read_time_" + uid, max);
            }
        }

        // Runs after every result, whether or not a time was reported.
        presenter.initSubscriptions();
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        // The count itself is not used; the list stays empty until the next load.
        clearNotices();
        adapter.notifyDataSetChanged();
    }


    /*
   item单击
    */

    @Override
    public void onItemClick(View view, final int position) {
        // The position indexes the adapter's current items.
        if (adapter.getItems() != null) {
            FlowNotice notice = adapter.getItems().get(position);
            openNotice(notice, position);
        }
    }

    /**
     * A click on a child view inside a row opens the moment's image when the row's notice has a
     * non-empty moment url.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onChildClick(View childView, int position, Object object) {
            if (object instanceof FlowNotice) {
                FlowNotice notice = (FlowNotice) object;
                String url = "";
                if (notice.getMoment() != null) {
                    url = notice.getMoment().getUrl();
                }
                if (!TextUtils.isEmpty(url)) {
                    openImage(childView, url, position);
                }
            }
        }
    };

    /**
     * Only for a logged-in user: refetches the moment first, then opens the image viewer from the
     * clicked view when its status is 1, and otherwise marks the row as deleted.
     */
    private void openImage(View view, String url, int position) {
        if(App.currentUser == null){
            return;
        }
        final int pos = position;
        final String url2 = url;
        final View view2 = view;

        FlowNotice notice = adapter.getItems().get(position);
        if (notice == null || notice.getMoment() == null) {
            return;
        }
        String dbId = notice.getMoment().getId();

        // Shares the subscription with openNotice, so a newer image or notice tap cancels this
        // fetch.
        if (subscription != null)
            subscription.unsubscribe();
        subscription = apiManager.getMoment(dbId)
                .compose(SchedulerTransformer.<BaseGsonResponse<List<FlowPost>>>create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleImage((BaseGsonResponse) o);
                    }

                    public void handleImage(BaseGsonResponse<List<FlowPost>> response) {
                        if (response.isSuccess() && !response.getData().isEmpty()) {
                            List<FlowPost> list = response.getData();
                            if (list != null && list.size() >= 1) {
                                if (list.get(0).getStatus().equals("1")) {
                                    startActivity(ImageDetailActivity.createIntent(getActivity(), view2, url2));
                                } else {
                                    //已被删除
                                    markRowDeleted(pos);
                                }
                            }
                        }
                    }
                });

    }
}
