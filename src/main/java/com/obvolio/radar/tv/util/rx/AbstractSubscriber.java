/*
 * Base RxJava Subscriber whose onCompleted and onError do nothing, leaving subclasses to implement
 * onNext.
 */
package com.obvolio.radar.tv.util.rx;

import rx.Subscriber;

public abstract class AbstractSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        // noop default
    }

    @Override
    public void onError(Throwable t) {
        // noop default
    }

}
