/*
 * Shows a paged list of the viewers in a room, loaded through a presenter that calls back
 * showViewers. Page 1 is requested on every start and whenever a true update event arrives; later
 * pages are requested when the list is scrolled to its end. Each reply first reports the room's
 * total to the count listener, then updates the page counter and the rows. isLoading, shared by
 * the scroll listener and the reply and auth-error callbacks, keeps to one next-page request at a
 * time.
 */
package com.obvolio.radar.tv.ui.fragment.viewergift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.present.live.ViewerPresenter;
import com.obvolio.radar.tv.present.live.view.ViewerView;
import com.obvolio.radar.tv.present.partner.PageCounter;
import com.obvolio.radar.tv.ui.adapter.InterestAdapter;
import com.obvolio.radar.tv.ui.adapter.ViewerListAdapter;
import com.obvolio.radar.tv.ui.view.loader.LoadMoreScrollListener;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ViewerListFragment extends Fragment implements ViewerView {
    private RecyclerView recyclerView;
    private ViewerListAdapter adapter;
    private ViewerPresenter presenter;
    private String roomId;
    private List<ViewerListResponse.ViewerBean> viewers = new ArrayList<>();
    private boolean isLoading = false;
    private PageCounter pageCounter = new PageCounter(10);
    /**
     * Set by the parent panel; while null, counts are not reported.
     */
    private OnViewerCountListener viewerCountListener;
    private Observable<Boolean> eventSubscription;

    @Override
    public void onAuthError() {
        // Clears the in-flight flag on an authorization failure so scrolling can request the page
        // again.
        isLoading = false;
    }

    public interface OnViewerCountListener {
        void onViewerCount(int count);
    }

    /**
     * Must be set before a reply arrives, or that reply's count goes unreported.
     */
    public void setOnViewerCountListener(OnViewerCountListener l) {
        viewerCountListener = l;
    }

    public static ViewerListFragment newInstance(String roomId) {
        ViewerListFragment fragment = new ViewerListFragment();
        Bundle args = new Bundle();
        args.putSerializable("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ViewerPresenter(this);

        roomId = getArguments().getString("roomId");

        // Registered here and unregistered in onDestroy with the same observable. A true value
        // reloads page 1, whose reply clears the old rows.
        eventSubscription = EventBus.getInstance().register("event_update_viewer_and_gift");
        eventSubscription.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object isUpdate) {
                handleUpdate((Boolean) isUpdate);
            }

            public void handleUpdate(Boolean isUpdate) {
                if (isUpdate) {
                    presenter.loadViewers(roomId, "1");
                    LogUtil.debug("debug_log", "--> viewer List 列表 getRoomOnline()");
                }
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewer_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = getView().findViewById(R.id.viewer_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ViewerListAdapter(getContext(), viewers);
        recyclerView.setAdapter(adapter);
        adapter.setOnViewerClickListener(new InterestAdapter.InterestItemClickListener() {
            @Override
            public void onItemClick(View childView, int childPosition) {
                // A position of -1 is skipped; any other position indexes viewers directly and
                // posts that viewer's uid to open a mini card.
                if (childPosition != -1) {
                    EventBus.getInstance().post("event_live_stream_show_mini_card", viewers.get(childPosition).getUid());
                }
            }
        });

        // 上拉加载更多需求
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Same rule as the gift list: more pages, no request in flight, and more than one
                // row shown. The page number goes out as a string, e.g. next page 3 is sent as
                // "3".
                if (pageCounter.hasMore() && !isLoading) {
                    if (viewers.size() > 1) {
                        presenter.loadViewers(roomId, "" + pageCounter.nextPage());
                        isLoading = true;
                    }

                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("debug_log", "--> viewer List 列表   onStart() ");
        presenter.loadViewers(roomId, "1");
    }

    @Override
    public void showViewers(ViewerListResponse.ViewerListData data) {
        if (viewerCountListener != null) {
            // The total is taken from every reply, later pages included, so the tab label shows
            // the latest count.
            int count = data.getTotal();
            viewerCountListener.onViewerCount(count);
        }

        LogUtil.debug("debug_log", "-->viewer 请求页面 返回结果 currentPage =" + data.getPage());
        // Page state is updated first so a page-1 reply clears the old rows rather than appending
        // duplicates. An empty or null later page leaves the list as shown.
        pageCounter.setLimit(data.getTotalPage());
        pageCounter.setPage(data.getPage());
        // 展示viewer 数据
        List<ViewerListResponse.ViewerBean> viewers = data.getViewerList();
        isLoading = false;
        if (pageCounter.isFirstPage()) {
            this.viewers.clear();
        }
        if (viewers != null && viewers.size() > 0) {
            this.viewers.addAll(viewers);
        }
        // Notifies even when nothing was added, so a first-page reply with no viewers shows an
        // empty list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        EventBus.getInstance().unregister("event_update_viewer_and_gift", eventSubscription);
    }
}
