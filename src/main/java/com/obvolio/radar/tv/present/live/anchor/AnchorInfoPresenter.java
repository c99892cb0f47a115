/*
 * Fetches a streamer's anchor info by numeric id and passes the nested GetAnchorData of a
 * successful reply to AnchorView, with the request handed to BasePresenter through
 * addSubscription.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

public class AnchorInfoPresenter extends BasePresenter {

    private AnchorView view;

    public AnchorInfoPresenter(AnchorView view) {
        this.view = view;
    }

    /**
     * streamerId is an int here, while the other presenters in this package take String ids.
     */
    public void loadAnchorInfo(int streamerId) {
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getAnchorInfo("getAnchorInfo", streamerId)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {

                    @Override
                    public void onNext(Object streamerResponse) {
                        GetAnchorResponse response = (GetAnchorResponse) streamerResponse;
                        // Unsuccessful replies produce no view call, and errors go to
                        // AbstractSubscriber's own onError since it is not overridden here.
                        if (response.isSuccessful()) {
                            view.showAnchorInfo(response.getGetAnchorData());
                        }
                    }
                }));
    }
}
