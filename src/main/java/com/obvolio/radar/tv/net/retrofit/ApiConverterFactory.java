package com.obvolio.radar.tv.net.retrofit;

import com.google.gson.Gson;

/**
 * The converter of ApiClient's Retrofit: the same Gson conversion as SafeGsonConverterFactory.
 */
public class ApiConverterFactory extends SafeGsonConverterFactory {

    public ApiConverterFactory(Gson gson) {
        super(gson);
    }
}
