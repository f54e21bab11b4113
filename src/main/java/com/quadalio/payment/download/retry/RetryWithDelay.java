/*
 * Handler for RxJava retryWhen that resubscribes after connection failures and timeouts, with a
 * delay that grows linearly. Emitting a timer value triggers a resubscribe, and emitting an error
 * ends the stream with that error.
 */
package com.quadalio.payment.download.retry;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    /**
     * 最大重试次数
     */
    private int maxRetries = 3;
    /**
     * 重试间隔基数(毫秒)
     */
    private long baseDelay = 3 * 1000;
    /**
     * 重试间隔累加值
     */
    private long delayIncrement = 3 * 1000;

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {

        // Pairs each upstream error with a 1-based index from a range of maxRetries + 1 values, 1
        // to 4 with the defaults.
        return observable.zipWith(Observable.range(1, maxRetries + 1), new BiFunction<Throwable, Integer, RetryInfo>() {
            @Override
            public RetryInfo apply(Throwable throwable, Integer index) throws Exception {
                return new RetryInfo(throwable, index);
            }
        }).flatMap(new Function<RetryInfo, Observable<?>>() {
            @Override
            public Observable<?> apply(RetryInfo retryInfo) throws Exception {
                // Errors of any other type are rethrown at once, whatever their index.
                if ((retryInfo.error instanceof ConnectException) || (retryInfo.error instanceof SocketTimeoutException)
                        || (retryInfo.error instanceof TimeoutException)) {
                    // Indexes 1 to 3 retry and index 4 rethrows, so at most three retries happen.
                    // The delay is baseDelay + (n - 1) * delayIncrement: 3000, 6000 and 9000 ms.
                    if (retryInfo.retryCount < maxRetries + 1) {
                        Log.e("tag", "retry---->" + retryInfo.retryCount);
                        return Observable.timer(baseDelay + (retryInfo.retryCount - 1) * delayIncrement, TimeUnit.MILLISECONDS);
                    }
                }
                return Observable.error(retryInfo.error);
            }
        });

    }

    /**
     * Holds one error together with its position among the errors seen so far.
     */
    private class RetryInfo {

        private int retryCount;
        private Throwable error;

        public RetryInfo(Throwable error, int retryCount) {
            this.retryCount = retryCount;
            this.error = error;
        }
    }
}
