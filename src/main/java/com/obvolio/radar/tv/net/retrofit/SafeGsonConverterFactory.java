/*
 * Turns Retrofit response bodies into objects with Gson, reading each body whole as a string first
 * so that a parse failure can be rethrown as an IOException quoting the raw text. Request bodies
 * are handed to Retrofit's own GsonConverterFactory, built on the same Gson instance. Subclasses
 * reuse both halves through the protected constructor.
 */
package com.obvolio.radar.tv.net.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson bodies. A reply that is not the expected JSON becomes an IOException naming the body, so
 * it reaches the subscriber's onError instead of escaping as a runtime exception.
 */
public class SafeGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    protected SafeGsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    public static SafeGsonConverterFactory create(Gson gson) {
        return new SafeGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit asks for a converter for this type, not
        // once per reply.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // string() reads the whole body into memory; the text is kept so the error message
                // can quote it.
                String body = value.string();
                try {
                    return adapter.fromJson(body);
                } catch (JsonParseException | IllegalStateException e) {
                    // Gson reports malformed or mismatched JSON with JsonParseException or
                    // IllegalStateException; wrapping them makes Retrofit treat the reply as an
                    // I/O failure. A long body makes a long message.
                    throw new IOException("bad reply: " + body, e);
                } finally {
                    // Runs on success and on failure alike, so the body is always closed.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
