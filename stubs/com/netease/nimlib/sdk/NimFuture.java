// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

/** The outcome of a call made at once on the store; its callback runs on the main thread. */
final class NimFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;
    private final Throwable exception;

    private NimFuture(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    static <T> NimFuture<T> ok(T result) {
        return new NimFuture<>(ResponseCode.RES_SUCCESS, result, null);
    }

    static <T> NimFuture<T> code(int code, T result) {
        return new NimFuture<>(code, result, null);
    }

    static <T> NimFuture<T> failed(int code) {
        return new NimFuture<>(code, null, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimStore.post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

}
