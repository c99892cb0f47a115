/*
 * Asks the server to add a guest through linkMicAdd and reports the result to GuestView. The
 * request passes through ResponseCheckTransformer and SchedulerTransformer, and its subscription
 * is registered through BasePresenter's addSubscription. Only a ret of 1000 in the response data
 * counts as acceptance; any other ret goes to onAddError with the original item.
 */
package com.obvolio.radar.tv.guest.presenter;

import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.guest.view.GuestView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;

public class GuestPresenter extends BasePresenter {

    private GuestView view;
    private String guestId;

    public GuestPresenter(String guestId, GuestView view) {
        this.view = view;
        this.guestId = guestId;
    }


    /**
     * Sends the guestId given at construction together with the selected entry's uid; the value 2
     * is passed as-is.
     */
    public void addGuest(final GuestCustomNotificationMessage.Data data) {
        addSubscription(ObvoLioApi.ApiFactory.getInstance().linkMicAdd("linkMicAdd", guestId,
                data.getUid(), 2)
                .compose(ResponseCheckTransformer.<GuestResponse>create())
                .compose(SchedulerTransformer.<GuestResponse>create())
                .subscribe(new ErrorSubscriber<GuestResponse>(view) {
                    @Override
                    public void onNext(GuestResponse responseResult) {
                        handleResponse(responseResult);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMessage) {

                    }

                    public void handleResponse(GuestResponse resultData) {
                        if (resultData.getData().getRet() == 1000) {
                            GuestPresenter.this.view.onGuestAccepted(data.getUid());
                        } else {
                            GuestPresenter.this.view.onAddError(resultData, data);
                        }
                    }
                }));
    }
}
