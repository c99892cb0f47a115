/*
 * Forwards requestFrom to the shared client's dictActivityProduct call under the fixed action
 * "dictActivityProduct".
 */
package com.obvolio.radar.tv.present.pay.model;

import com.obvolio.radar.tv.bean.DictActivityProductResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class ProductApiImpl implements ProductApi {

    /**
     * The client is fetched once per instance, when the object is created.
     */
    private ObvoLioApi api = ObvoLioApi.ApiFactory.getInstance();

    @Override
    public Observable<DictActivityProductResponse> fetchProducts(String requestFrom) {
        return api.dictActivityProduct("dictActivityProduct", requestFrom);
    }

}
