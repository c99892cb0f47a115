/*
 * Wraps LocationApi for callers. A static block builds one Retrofit client when the class loads,
 * and every instance shares it. getLocation adds the client credentials and a fixed intent value,
 * then delegates to that client.
 */
package com.obvolio.radar.tv.flow.api;

import com.google.gson.GsonBuilder;
import com.obvolio.radar.tv.flow.bean.location.LocationResponse;
import com.obvolio.radar.tv.net.network.OkHttpProvider;
import com.obvolio.radar.tv.net.retrofit.SafeGsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Query;

import rx.Observable;

public class LocationApiManager {

    private static LocationApi locationApi;

    static {
        GsonBuilder builder = new GsonBuilder();
        // setVersion(2.0) makes Gson skip any field whose @Since value is above 2.0 when it parses
        // LocationResponse.
        builder.setVersion(2.0);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://api.foursquare.com")
                .client(OkHttpProvider.getOkHttpClient())
                .addConverterFactory(SafeGsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        locationApi = retrofit.create(LocationApi.class);
    }

    public Observable<LocationResponse> getLocation(@Query("ll") String location, @Query("v") String version, @Query("limit") String limit,
                                                        @Query("intent") String categories){
        String client_id = "YOUR_FOURSQUARE_CLIENT_ID";
        String client_secret = "YOUR_FOURSQUARE_CLIENT_SECRET";

        // The intent query is always sent as "checkin", whatever categories holds. The request
        // runs only when the returned Observable is subscribed.
        return  locationApi.getLocation(client_id, client_secret, location, version,limit,"checkin");
    }
}
