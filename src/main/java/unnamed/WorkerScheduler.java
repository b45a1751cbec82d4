/*
 * Runs callables on one shared HandlerThread and returns them as RxJava observables, optionally
 * delivering results on the Android main thread. The single instance is built when InstanceHolder
 * is first loaded, which creates and starts the thread before any observable uses its looper.
 */
package unnamed;

import android.os.HandlerThread;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

public class WorkerScheduler {
    private HandlerThread workerThread;


    private WorkerScheduler() {
        workerThread = HandlerThreadFactory.create();
        workerThread.start();
    }

    public static WorkerScheduler getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Each subscription runs the callable again on the worker looper, and emission then moves to
     * the main thread.
     */
    public <T> Observable<T> runOnWorkerThenMain(Callable<T> callable) {
        return Observable.fromCallable(callable)
                .compose(new ObservableTransformer<T, T>() {
                    @Override
                    public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                        return upstream.subscribeOn(AndroidSchedulers.from(workerThread.getLooper()))
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * With no observeOn, downstream operators and subscribers also run on the worker thread.
     */
    public <T> Observable<T> runOnWorker(Callable<T> callable) {
        return Observable.fromCallable(callable)
                .compose(new ObservableTransformer<T, T>() {
                    @Override
                    public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                        return upstream.subscribeOn(AndroidSchedulers.from(workerThread.getLooper()));
                    }
                });
    }

    /**
     * The callable runs on the worker thread; subscribers receive the result there too.
     */
    public <T> Observable<T> callableToObservable(Callable<T> callable) {
        return runOnWorker(callable);
    }

    /**
     * The database providers' queries: the result arrives on the main thread, where their
     * subscribers go on with the screen.
     */
    public <T> Observable<T> execute(Callable<T> callable) {
        return runOnWorkerThenMain(callable);
    }

    /**
     * Behaves the same as callableToObservable: the result stays on the worker thread.
     */
    public <T> Observable<T> executeValue(Callable<T> callable) {
        return runOnWorker(callable);
    }

    public static class InstanceHolder {
        public static final WorkerScheduler INSTANCE = new WorkerScheduler();

        public static WorkerScheduler getInstance() {
            return INSTANCE;
        }
    }

}
