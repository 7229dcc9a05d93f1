package com.dalmenia.dalmenia.refactor.tools.network;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * A retry strategy operator that uses exponential delay between calls
 */
public class ExponentialBackoffOperator {
    /**
     * With the defaults, retries wait 200, 400 and 800 ms before giving up.
     */
    public static final int DEFAULT_RETRY = 3;
    public static final int DEFAULT_DELAY = 200;//millis

    public static Func1<Observable<? extends Throwable>, Observable<?>> get() {
        return get(DEFAULT_RETRY, DEFAULT_DELAY);
    }

    @NonNull
    public static Func1<Observable<? extends Throwable>, Observable<?>>
    get(final int maxRetry, final int delayWithBaseMillis) {
        // After maxRetry retries the next error is passed on, which finishes
        // retries; delay is base times 2 to the retry count, computed in long to avoid overflow.
        return observable -> observable.zipWith(Observable.range(0, maxRetry + 1), (error, retryCount) -> retryCount < maxRetry
                ? Observable.timer((long) delayWithBaseMillis * (long) Math.pow(2, retryCount), TimeUnit.MILLISECONDS)
                : Observable.<Long>error(error))
                .flatMap(signal -> signal);
    }
}
