/*
 * Source of the product list response for a given requestFrom value.
 */
package com.obvolio.radar.tv.present.pay.model;

import com.obvolio.radar.tv.bean.DictActivityProductResponse;

import rx.Observable;

public interface ProductApi {

    Observable<DictActivityProductResponse> fetchProducts(String requestFrom);
}
