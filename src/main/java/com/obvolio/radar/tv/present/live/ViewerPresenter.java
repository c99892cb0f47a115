/*
 * Requests one page of a streamer's online viewer list and hands the data part of each successful
 * reply to ViewerView. The request is handed to BasePresenter through addSubscription and routed
 * through SchedulerTransformer before the subscriber sees it.
 */
package com.obvolio.radar.tv.present.live;

import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.live.view.ViewerView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

public class ViewerPresenter extends BasePresenter {

    private ViewerView view;

    public ViewerPresenter(ViewerView view) {
        this.view = view;
    }

    /**
     * page travels as a String straight into the request, and is logged first.
     */
    public void loadViewers(String streamerId, String page) {
        LogUtil.log("debug_log", "-->viewer 请求页面 page =" + page);
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getRoomOnline("getRoomOnline", streamerId, page)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ViewerListResponse viewerListResponse = (ViewerListResponse) o;
                        // Unsuccessful replies reach no view method; the data is passed without a
                        // null check.
                        if (viewerListResponse.isSuccessful()) {
                            ViewerListResponse.ViewerListData data = viewerListResponse.getData();
                            view.showViewers(data);
                        }
                    }

                    // Errors stay within AbstractSubscriber's handling, so the view is never told
                    // a page failed and callers must not wait for a callback.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

}
