package com.obvolio.radar.tv.util.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Retry helpers for {@link Observable}s.
 */
public class RxRetry {

    /**
     * Converts a supplier that may throw into an {@link Observable} that emits its value
     * and completes, or emits the thrown error.
     */
    public static <T> Observable<T> fromCallable(final ThrowingSupplier<T> callable) {
        // Errors from getValue, onNext or onCompleted all end up in onError.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(callable.getValue());
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    /**
     * Retry handler that waits one second per attempt between retries.
     *
     * @param maxAttempts number of times to attempt the operation
     * @return a function mapping the error stream to the retry stream
     */
    public static Func1<Observable<? extends Throwable>, Observable<?>>
    retryHandler(final int maxAttempts) {
        // With no provider, the wait in seconds equals the attempt number.
        return retryHandler(maxAttempts, null);
    }

    /**
     * A retry system that provides the delay between retries with a delay provider.
     *
     * @param maxAttempts   number of times to attempt the operation
     * @param delayProvider A function that provides the delay in seconds for the current retry
     *                      attempt
     * @return a function mapping the error stream to the retry stream
     */
    public static Func1<Observable<? extends Throwable>, Observable<?>>
    retryHandler(final int maxAttempts, final DelayProvider delayProvider) {
        // At most maxAttempts errors are paired with a number, so the retries stop after that
        // many.
        return new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> attempts) {
                // pair each error with its attempt number, limited to maxAttempts
                return attempts.zipWith(Observable.range(1, maxAttempts),
                        new Func2<Throwable, Integer, Integer>() {
                            // The error itself is dropped; only the attempt number, starting at 1,
                            // goes on.
                            @Override
                            public Integer call(Throwable throwable, Integer i) {
                                return i;
                            }
                        })
                        .flatMap(new Func1<Integer, Observable<?>>() {
                            @Override
                            public Observable<?> call(Integer i) {
                                // With no provider, attempts 1, 2, 3 wait 1, 2, 3 seconds.
                                // Otherwise the provider's value is also taken as seconds.
                                return Observable.timer(delayProvider == null ? i.longValue() : delayProvider.delayForAttempt(i.intValue()), TimeUnit.SECONDS);
                            }
                        });
            }
        };
    }

    /**
     * Supplies a value and may throw while doing so
     */
    public interface ThrowingSupplier<T> {
        T getValue() throws Exception;
    }
}
