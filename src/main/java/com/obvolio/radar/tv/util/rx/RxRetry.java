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
        // At most maxAttempts errors lead to a retry; the error after that many ends the
        // stream.
        return new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> attempts) {
                // pair each error with its attempt number; past maxAttempts the error goes on
                return Observable.merge(attempts.zipWith(Observable.range(1, maxAttempts + 1),
                        new Func2<Throwable, Integer, Observable<Integer>>() {
                            // Within the allowed retries only the attempt number, starting at 1,
                            // goes on; after them the error itself goes on.
                            @Override
                            public Observable<Integer> call(Throwable throwable, Integer i) {
                                if (i > maxAttempts) {
                                    return Observable.error(throwable);
                                }
                                return Observable.just(i);
                            }
                        }))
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
