/*
 * Used with retryWhen: each upstream error either becomes a timer of delaySeconds, whose emission
 * makes the source resubscribe, or is re-emitted as an error once the budget is spent.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * A retryWhen function: resubscribes after delaySeconds, up to maxRetries times, then passes the
 * last error on.
 */
public class RetryPolicy2 implements Function<Observable<Throwable>, ObservableSource<?>> {
    public final int maxRetries;
    public final int delaySeconds;
    /**
     * Lives on the instance and is never reset, so every subscription given this instance draws on
     * one shared budget.
     */
    public int retryCount;

    public RetryPolicy2(int maxRetries, int delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // Incremented before the comparison: with maxRetries 2, the first and second
                // errors each wait and retry, and the third ends the stream with that error.
                if (++retryCount <= maxRetries) {
                    return Observable.timer(delaySeconds, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
