package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Checks each server answer before it is handed on: an empty answer becomes an error, and code 309
 * (token refused) an AuthException. Other answers pass as they are, for the caller to read.
 */
public class ResponseCheckTransformer<T> implements Observable.Transformer<T, T> {

    public static final int CODE_TOKEN_INVALID = 309;

    public static <T> ResponseCheckTransformer<T> create() {
        return new ResponseCheckTransformer<>();
    }

    @Override
    public Observable<T> call(Observable<T> upstream) {
        return upstream.flatMap(new Func1<T, Observable<T>>() {
            @Override
            public Observable<T> call(T response) {
                if (response == null) {
                    return Observable.error(new IllegalStateException("empty response"));
                }
                if (response instanceof ObvoLioResponse
                        && ((ObvoLioResponse) response).getCode() == CODE_TOKEN_INVALID) {
                    return Observable.error(new AuthException(((ObvoLioResponse) response).getMessage()));
                }
                return Observable.just(response);
            }
        });
    }
}
