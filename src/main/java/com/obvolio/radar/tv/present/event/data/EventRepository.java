/*
 * Requests events from the shared API client with the action "showActivity" and returns the
 * Observable without subscribing to it or scheduling it.
 */
package com.obvolio.radar.tv.present.event.data;

import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class EventRepository {
    private ObvoLioApi api = ObvoLioApi.ApiFactory.getInstance();

    public Observable<EventResponse> fetchEvents() {
        return api.fetchEvent("showActivity");
    }
}
