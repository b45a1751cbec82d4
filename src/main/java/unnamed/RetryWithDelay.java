/*
 * Retry function for retryWhen, behaving like RetryPolicy2 except that its apply methods declare
 * no checked exceptions.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: retries a failed request up to maxRetries times, waiting delaySeconds before
 * each; then the last error goes on.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    public final int maxRetries;
    public final int delaySeconds;
    /**
     * Counts retries across the instance's whole life, because nothing resets it after a success.
     */
    public int retryCount;

    public RetryWithDelay(int maxRetries, int delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // With maxRetries 0 the first error is passed on at once; with 3, errors one to
                // three each wait delaySeconds before resubscribing.
                if (++retryCount <= maxRetries) {
                    return Observable.timer(delaySeconds, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
