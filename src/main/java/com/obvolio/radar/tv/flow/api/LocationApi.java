/*
 * Declares the Retrofit endpoint for a venue search. Each call becomes a GET on v2/venues/search
 * with six query parameters, and the result comes back as an RxJava Observable.
 */
package com.obvolio.radar.tv.flow.api;

import com.obvolio.radar.tv.flow.bean.location.LocationResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LocationApi {
    @GET("v2/venues/search")
    Observable<LocationResponse> getLocation(@Query("client_id") String client_id, @Query("client_secret") String client_secret,
                                      @Query("ll") String location, @Query("v") String version, @Query("limit") String limit, @Query("intent") String categories);
}
