/*
 * Requests one page of a streamer's room gift list and passes each successful reply, whole, to
 * RoomGiftView. The request is handed to BasePresenter through addSubscription, and the reply is
 * routed through SchedulerTransformer before the subscriber sees it.
 */
package com.obvolio.radar.tv.present.live;

import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.live.view.RoomGiftView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

public class RoomGiftPresenter extends BasePresenter {

    private RoomGiftView view;

    public RoomGiftPresenter(RoomGiftView view) {
        this.view = view;
    }

    public void loadRoomGifts(String streamerId, int page) {
        LogUtil.log("debug_log", "-->gift  请求页面 page =" + page);
        // page is sent as given and also written to the debug log before the request goes out.
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getRoomGiftList("getRoomGiftList", streamerId, page)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        RoomGiftListResponse giftListResponse = (RoomGiftListResponse) o;
                        // Unsuccessful replies are dropped without telling the view, so it keeps
                        // whatever it already shows.
                        if (giftListResponse.isSuccessful()) {
                            view.showRoomGifts(giftListResponse);
                        }
                    }

                    // Errors go only to AbstractSubscriber's handling; the view is not called.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
