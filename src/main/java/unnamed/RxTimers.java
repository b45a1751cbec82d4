package unnamed;

import io.reactivex.Observable;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Timers built on RxJava. timer and interval hand the observer's {@link TimerObserver#createDefault()}
 * value to {@link TimerObserver#onTick(Object)} on the main thread; delay runs a task on a worker
 * thread. Each returns the Disposable that stops it.
 */
public class RxTimers {

    /**
     * Fires once after delay.
     */
    public static <T> Disposable timer(long delay, TimeUnit unit, final TimerObserver<T> observer) {
        return Observable.timer(delay, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        observer.onTick(observer.createDefault());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("RxTimers", "timer tick failed", throwable);
                    }
                });
    }

    /**
     * Fires first after initialDelay, then every period until disposed.
     */
    public static <T> Disposable interval(long initialDelay, long period, TimeUnit unit, final TimerObserver<T> observer) {
        return Observable.interval(initialDelay, period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        observer.onTick(observer.createDefault());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("RxTimers", "interval tick failed, interval stopped", throwable);
                    }
                });
    }

    /**
     * Runs task once after delay on an io thread.
     */
    public static <T> Disposable delay(long delay, TimeUnit unit, final DelayedTask<T> task) {
        return Observable.timer(delay, unit, Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        task.execute();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("RxTimers", "delayed task failed", throwable);
                    }
                });
    }
}
