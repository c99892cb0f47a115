package com.obvolio.radar.tv.util.rx;

/**
 * A helper class to make it simpler and less verbose to create {@link rx.Subscriber}s that only require the
 * {@code onNext} implementation.
 */
public class DefaultSubscriber<T> extends AbstractSubscriber<T> {
    /**
     * All three callbacks do nothing here; override onNext to receive values.
     */
    @Override
    public void onNext(T t) {
        // noop by default
    }
}
