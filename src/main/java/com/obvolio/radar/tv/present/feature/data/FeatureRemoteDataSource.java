/*
 * Fetches a page of featured profiles through the shared API with the action "getProfile" and the
 * page number as a string. The raw body then goes through two map steps: Gson parsing into a
 * generic response, then extraction of the user list. The extraction step updates hasMore as a
 * side effect, so hasMoreItems only means something after a page has passed through it.
 */
package com.obvolio.radar.tv.present.feature.data;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obvolio.radar.tv.adapter.BooleanTypeAdapter;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.service.bean.UserInfo;
import com.obvolio.radar.tv.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import rx.functions.Func1;
import rx.Observable;

public class FeatureRemoteDataSource implements FeatureDataSource {
    private final ObvoLioApi api;
    /**
     * Starts true and is rewritten by each successful response, while failed responses leave it
     * unchanged.
     */
    private boolean hasMore;

    public FeatureRemoteDataSource(){
        hasMore = true;
        api = ObvoLioApi.ApiFactory.getInstance();
    }

    @Override
    public Observable<List<UserInfo>> fetchFeatures(int page) {
        // The page goes as decimal text, so page 3 is sent as "3".
        return api.getFeaturedProfiles2("getProfile", String.valueOf(page))
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return parseResponse((ResponseBody) o);
                    }

                    public BaseGsonResponse<List<UserInfo>> parseResponse(ResponseBody response) {
                        // A new Gson is built for every response, with the boolean adapter
                        // registered for both primitive and boxed booleans plus the factory from
                        // JsonUtil.createLenientFactory.
                        GsonBuilder b = new GsonBuilder();
                        try {
                            String json = response.string();
                            BooleanTypeAdapter adapter = new BooleanTypeAdapter();

                            b.registerTypeAdapter(boolean.class, adapter)
                                    .registerTypeAdapter(Boolean.class, adapter)
                                    .registerTypeAdapterFactory(JsonUtil.createLenientFactory());

                            return b.create().fromJson(json, new TypeToken<BaseGsonResponse<List<UserInfo>>>() {}.getType());

                        } catch (IOException e) {
                            // A read failure is rethrown unchecked, so RxJava delivers it to the
                            // subscriber's onError.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return extractItems((BaseGsonResponse) o);
                    }

                    public List<UserInfo> extractItems(BaseGsonResponse<List<UserInfo>> response) {
                        List<UserInfo> items = new ArrayList<>();
                        // An unsuccessful response gives an immutable empty list and leaves
                        // hasMore as it was, so the presenter keeps paging.
                        if (response.isSuccess()) {
                            // the server marks the last page with the message "END"
                            hasMore = !TextUtils.equals(response.getMessage(), "END");
                            // Copying into a new ArrayList keeps the result mutable, and a null
                            // data field throws NullPointerException here.
                            items = new ArrayList<>(response.getData());
                        } else {
                            items = Collections.emptyList();
                        }
                        return items;
                    }
                });
    }

    @Override
    public boolean hasMoreItems() {
        return hasMore;
    }
}
