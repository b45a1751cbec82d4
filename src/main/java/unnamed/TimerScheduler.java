/*
 * Wraps an RxJava one-shot timer: the timer emits once after the delay on the computation
 * scheduler, map calls the callback with that tick, and disposing the returned Disposable before
 * then cancels the call.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Runs a callback once after a delay, on the computation scheduler; disposing the result cancels
 * it.
 */
public class TimerScheduler {

    public static <T> Disposable schedule(long delay, TimeUnit unit, final TimerCallback<T> callback) {
        return Observable.timer(delay, unit).map(new Function<Long, T>() {
            @Override
            public T apply(Long tick) throws Exception {
                return callback.onTimerTick();
            }
        }).subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) throws Exception {
            }
        }, new Consumer<Throwable>() {
            // Any exception thrown by the callback ends here rather than reaching RxJava's global
            // error handler; the consumer above drops the callback's return value.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }
}
