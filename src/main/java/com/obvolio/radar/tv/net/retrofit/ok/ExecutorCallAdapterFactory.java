/*
 * Wraps Retrofit calls so that enqueue runs the blocking execute on a supplied ExecutorService and
 * posts the outcome through a second Executor, instead of using Retrofit's own asynchronous
 * dispatch. get accepts only a parameterized Call return type and returns null otherwise, which
 * tells Retrofit to ask the next factory. Each adapted call becomes an ExecutorCall that forwards
 * every other method to the wrapped call.
 */
package com.obvolio.radar.tv.net.retrofit.ok;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts methods that return retrofit2.Call: enqueue runs the call on the worker pool and
 * delivers the callback through the callback executor (the main thread). Other return types are
 * left to the next factory.
 */
public class ExecutorCallAdapterFactory extends CallAdapter.Factory {

    private final Executor callbackExecutor;
    private final ExecutorService workerPool;

    public ExecutorCallAdapterFactory(Executor callbackExecutor, ExecutorService workerPool) {
        this.callbackExecutor = callbackExecutor;
        this.workerPool = workerPool;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A raw Call with no type argument also returns null, because its response type cannot be
        // read.
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // For Call<List<Foo>> this yields List<Foo>; for Call<? extends Foo> it yields the upper
        // bound Foo.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                return new ExecutorCall<>(call);
            }
        };
    }

    private final class ExecutorCall<T> implements Call<T> {
        private final Call<T> delegate;

        ExecutorCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<T> execute() throws IOException {
            // Bypasses both executors and blocks the calling thread.
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            workerPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks a worker thread; the callback itself is never invoked on that
                        // thread.
                        final Response<T> response = delegate.execute();
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // A cancel that lands after execute has returned is caught here,
                                // on the callback thread, so the caller gets onFailure with an
                                // IOException instead of a response it no longer wants.
                                if (delegate.isCanceled()) {
                                    callback.onFailure(ExecutorCall.this, new IOException("Canceled"));
                                } else {
                                    callback.onResponse(ExecutorCall.this, response);
                                }
                            }
                        });
                    } catch (final Throwable t) {
                        // Any throwable from execute, including runtime errors, is delivered as
                        // onFailure on the callback executor; t is final so the inner runnable can
                        // capture it.
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(ExecutorCall.this, t);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone wraps a clone of the delegate, so it can run again and still dispatches
            // through the same pool and callback executor.
            return new ExecutorCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
