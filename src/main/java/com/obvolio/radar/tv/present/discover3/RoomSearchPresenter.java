/*
 * Runs room searches through the shared client and passes the raw response or the failure straight
 * to RoomSearchView. Both keyword helpers fill in defaults and end in searchRooms, so every search
 * takes the same request path.
 */
package com.obvolio.radar.tv.present.discover3;

import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.discover2.RoomSearchView;

public class RoomSearchPresenter extends BasePresenter {

    private RoomSearchView view;

    public RoomSearchPresenter(RoomSearchView view) {
        this.view = view;
    }

    /**
     * All three values go to the request as strings; page and type are not parsed or checked here.
     */
    public void searchRooms(String room, String page, String type) {
        addSubscription(ObvoLioApi.ApiFactory.getInstance()
                .searchRoom("searchRoom", room, page, type)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
            @Override
            public void onNext(Object o) {
                RoomSearchResponse response = (RoomSearchResponse) o;
                handleResponse(response);
            }

            @Override
            protected void onFail(Throwable error, String errorMsg) {
                RoomSearchPresenter.this.view.showSearchError(error, errorMsg);
            }

            public void handleResponse(RoomSearchResponse response) {
                RoomSearchPresenter.this.view.showSearchResult(response);
            }

        }));
    }

    /**
     * Sets both type and page to "1": searchRoomsByKeyword("jazz") becomes searchRooms("jazz",
     * "1", "1").
     */
    public void searchRoomsByKeyword(String keyword) {
        searchRoomsByKeywordAndType(keyword, "1");
    }

    /**
     * Always asks for the first page.
     */
    public void searchRoomsByKeywordAndType(String keyword, String type) {
        searchRooms(keyword, "1", type);
    }
}
