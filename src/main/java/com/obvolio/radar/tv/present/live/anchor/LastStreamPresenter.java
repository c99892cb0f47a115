/*
 * Loads a streamer's last stream data and reports either the data or a failure to LastStreamView.
 * Replies and the errors ErrorSubscriber routes to onFail both end in one of the view's two
 * callbacks.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;

public class LastStreamPresenter extends BasePresenter {

    private LastStreamView view;

    public LastStreamPresenter(LastStreamView view) {
        this.view = view;
    }

    public void loadLastStream(String streamerId) {
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getLastStreamData("getLastStreamData", streamerId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object response) {
                        LastStreamInfo streamInfo = (LastStreamInfo) response;
                        // Only code 200 counts as success; a null reply or any other code, e.g.
                        // 500, goes to onLastStreamFailed.
                        if (streamInfo != null && streamInfo.getCode() == 200) {
                            view.showLastStream(streamInfo);
                        } else {
                            view.onLastStreamFailed();
                        }
                    }

                    // Errors passed here end in the same failure callback as a bad reply, with
                    // errorMsg unused.
                    @Override
                    protected void onFail(Throwable throwable, String errorMsg) {
                        view.onLastStreamFailed();
                    }
                }));
    }
}
