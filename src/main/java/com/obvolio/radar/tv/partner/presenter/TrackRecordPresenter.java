/*
 * Loads the paged list of finished records for the member whose uid is given to the constructor.
 * loadTrackRecords starts over at page 1 and either replaces the shown records or shows the empty
 * state. loadNextPage appends the page after the last one the server reported, until totalPages is
 * reached. Both paths share currentPage and totalPages, which each successful response overwrites.
 * A set of page numbers in flight stops the same next page from being requested twice. setView
 * must be called first, since every step calls the view directly.
 */
package com.obvolio.radar.tv.partner.presenter;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.partner.api.PartnerApiClient;
import com.obvolio.radar.tv.partner.bean.ItemBean;
import com.obvolio.radar.tv.partner.bean.ItemPage;
import com.obvolio.radar.tv.partner.ui.view.TrackRecordView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action0;

/**
 * 任务记录
 */
public class TrackRecordPresenter {
    private PartnerApiClient partnerApi;

    private String memberUid;
    private TrackRecordView view;

    /**
     * Both start at 1, so loadNextPage does nothing until a response reports more than one page.
     */
    private int currentPage;
    private int totalPages;

    /**
     * Pages whose next-page request is still running, as strings; entries are removed when the
     * request terminates.
     */
    private Set<String> loadedPages;

    public TrackRecordPresenter(String memberUid) {
        this.currentPage = 1;
        this.totalPages = 1;
        this.memberUid = memberUid;
        partnerApi = new PartnerApiClient();
    }

    public void setView(TrackRecordView view) {
        this.view = view;
    }

    public void loadTrackRecords() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        // The error state is cleared and loading is shown before the request; hideRefreshing in
        // doOnTerminate clears loading once it ends.
        hideLoadError();
        showRefreshing();
        currentPage = 1;
        requestPage();
    }

    /**
     * Requests currentPage as it stands; loadFirstPage sets it back to 1 first, so
     * loadTrackRecords always asks for page 1, also after paging.
     */
    private void requestPage() {
        partnerApi.fetchTrackRecords(memberUid, currentPage)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideRefreshing();
                    }
                })
                .subscribe(new AbstractSubscriber() {

                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<ItemPage> json) {
                        // A non-success response leaves the paging state and the list as they
                        // were; only the loading indicator is cleared.
                        if (json.isSuccess()) {
                            // Paging resumes from the page the server reports, so a following
                            // loadNextPage asks for the page after it.
                            currentPage = json.getData().getPageNumber();
                            totalPages = json.getData().getTotalPages();
                            List<ItemBean> items = json.getData().getItems();
                            // A null or empty list shows the empty state instead of records.
                            if (items != null && !items.isEmpty()) {
                                view.setRecords(items);
                            } else {
                                view.showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError();
                    }
                });
    }

    private void showRefreshing() {
        view.showLoading();
    }

    private void hideRefreshing() {
        view.hideLoading();
    }

    private void hideLoadError() {
        view.hideLoadError();
    }


    public void loadNextPage() {
        // Example: pageNumber 3 of totalPages 3 stops here, while 2 of 3 requests page 3.
        if (currentPage >= totalPages) return;
        if (loadedPages == null) {
            loadedPages = new HashSet<>();
        }
        final int page = currentPage + 1;
        final String p = String.valueOf(page);
        // A request for this page is already running.
        if (loadedPages.contains(p)) return;
        loadedPages.add(p);

        partnerApi.fetchTrackRecords(memberUid, page)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Removed on completion or error, so a page that failed can be requested
                        // again.
                        loadedPages.remove(p);
                        hideRefreshing();
                    }
                })
                .subscribe(new AbstractSubscriber() {

                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<ItemPage> json) {
                        if (json.isSuccess()) {
                            currentPage = json.getData().getPageNumber();
                            totalPages = json.getData().getTotalPages();
                            List<ItemBean> items = json.getData().getItems();
                            // Appended even when empty; only a null list is skipped, and later
                            // pages never show the empty state.
                            if (items != null) {
                                view.appendRecords(items);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError();
                    }
                });
    }
}
