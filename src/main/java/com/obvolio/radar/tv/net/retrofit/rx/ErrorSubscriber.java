package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.util.LogUtil;

import rx.Subscriber;

/**
 * A subscriber whose errors are sorted: a missing or refused token goes to the listener's
 * onAuthError, any other error to onFail with its message.
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    private final AuthErrorListener listener;

    /**
     * @param owner the screen or view the answer is for; when it is an AuthErrorListener, token
     *              errors go to it.
     */
    public ErrorSubscriber(Object owner) {
        this.listener = owner instanceof AuthErrorListener ? (AuthErrorListener) owner : null;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.error("ErrorSubscriber", "request failed", e);
        if (e instanceof AuthException && listener != null) {
            listener.onAuthError();
            return;
        }
        onFail(e, e == null ? "" : e.getMessage());
    }

    protected abstract void onFail(Throwable e, String errorMsg);
}
