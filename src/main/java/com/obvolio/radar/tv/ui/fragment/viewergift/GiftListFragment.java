/*
 * Shows a scrolling list of gifts sent in a room, fetched in pages through a presenter that calls
 * back showRoomGifts. Page 1 is requested each time the fragment starts and whenever a true update
 * event arrives on the event bus. Further pages are requested as the list is scrolled to its end.
 * The page counter and the isLoading flag are shared by the scroll listener, the reply handler and
 * the auth-error callback, so only one next-page request is out at a time.
 */
package com.obvolio.radar.tv.ui.fragment.viewergift;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.partner.ui.fragment.ImmersiveFragment;
import com.obvolio.radar.tv.present.live.RoomGiftPresenter;
import com.obvolio.radar.tv.present.live.view.RoomGiftView;
import com.obvolio.radar.tv.present.partner.PageCounter;
import com.obvolio.radar.tv.ui.adapter.GiftListAdapter;
import com.obvolio.radar.tv.ui.adapter.InterestAdapter;
import com.obvolio.radar.tv.ui.view.loader.LoadMoreScrollListener;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class GiftListFragment extends ImmersiveFragment implements RoomGiftView {

    private RecyclerView recyclerView;
    private GiftListAdapter adapter;
    private RoomGiftPresenter presenter;
    private PageCounter pageCounter = new PageCounter(10);
    private String roomId;
    /**
     * Set when a next-page request goes out and cleared when a page arrives, so further
     * scrolling does not send a second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * Backing list handed to the adapter in onViewCreated; it is changed in place and the adapter
     * notified, so the adapter keeps seeing this same list.
     */
    private List<RoomGiftListResponse.GiftSendBean> gifts = new ArrayList<>();
    private Observable<Boolean> eventSubscription;

    @Override
    public void onAuthError() {
        // Clears the in-flight flag when a request fails on authorization, so a later scroll can
        // ask for the page again.
        isLoading = false;
    }

    public static GiftListFragment newInstance(String id) {
        GiftListFragment fragment = new GiftListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RoomGiftPresenter(this);

        roomId = getArguments().getString("id");

        // Kept for the fragment's lifetime; onDestroy unregisters this same observable. A true
        // value reloads page 1, whose reply then replaces the rows in showRoomGifts.
        eventSubscription = EventBus.getInstance().register("event_update_viewer_and_gift");
        eventSubscription.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object isUpdate) {
                handleUpdate((Boolean) isUpdate);
            }

            public void handleUpdate(Boolean isUpdate) {
                if (isUpdate) {
                    presenter.loadRoomGifts(roomId, 1);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = getView().findViewById(R.id.gift_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GiftListAdapter(getContext(), gifts);
        recyclerView.setAdapter(adapter);
        adapter.setOnGiftClickListener(new InterestAdapter.InterestItemClickListener() {
            @Override
            public void onItemClick(View childView, int childPosition) {
                // Posts the tapped row's user id as a string; the position indexes gifts directly,
                // so it must lie within the list.
                EventBus.getInstance().post("event_live_stream_show_mini_card", String.valueOf(gifts.get(childPosition).getUserId()));
            }
        });

        // 加载更多
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // A next page is asked for only when the counter reports more pages, no request is
                // out, and more than one row is already shown; with 0 or 1 rows, reaching the end
                // sends nothing.
                if (pageCounter.hasMore() && !isLoading) {
                    if (gifts.size() > 1) {
                        presenter.loadRoomGifts(roomId, pageCounter.nextPage());
                        isLoading = true;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        EventBus.getInstance().unregister("event_update_viewer_and_gift", eventSubscription);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment refreshes from page 1.
        presenter.loadRoomGifts(roomId, 1);
    }

    @Override
    public void showRoomGifts(RoomGiftListResponse response) {
        LogUtil.debug("debug_log", "-->gift 请求页面 返回结果 currentPage =" + response.getData().getPage());
        // Limit and page are taken from the reply, not from the request, so the counter follows
        // the paging the server reports.
        pageCounter.setLimit(response.getData().getTotalPage());
        pageCounter.setPage(response.getData().getPage());
        List<RoomGiftListResponse.GiftSendBean> viewers = response.getData().getGiftSendBeans();
        isLoading = false;
        // An empty or null page changes nothing: the old rows stay even on a first-page reply, and
        // the adapter is not notified.
        if (viewers != null && viewers.size() > 0) {
            // A first-page reply, e.g. after a refresh event, replaces the rows instead of
            // appending duplicates after older pages.
            if (pageCounter.isFirstPage()) {
                gifts.clear();
            }
            gifts.addAll(viewers);
            adapter.notifyDataSetChanged();
        }
    }
}
