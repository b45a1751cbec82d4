package unnamed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * A page's data loaded ahead of the page: the route that opens the page posts the loader to
 * EventBus3, which starts {@link #preload()}; the page's view model takes the same loader back and
 * {@link #subscribe} hands it the result of that load, or of a new one when nothing was preloaded.
 * Results arrive on the main thread.
 */
public abstract class BaseDataLoader<T> {

    /**
     * The load started by preload, replayed to the first subscriber; null once taken.
     */
    private Observable<T> preloaded;

    /**
     * The request that gives the data.
     */
    public abstract Observable<T> getData();

    /**
     * Starts loading now; the first later subscribe gets this load's result.
     */
    public synchronized void preload() {
        if (preloaded != null) {
            return;
        }
        Observable<T> data = getData();
        if (data == null) {
            return;
        }
        preloaded = data.cache();
        // Errors are kept by cache() for the subscriber; nothing to do here.
        preloaded.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Whether a preloaded result is waiting to be taken.
     */
    public synchronized boolean isPreloaded() {
        return preloaded != null;
    }

    private synchronized Observable<T> takeData() {
        Observable<T> data = preloaded;
        preloaded = null;
        return data != null ? data : getData();
    }

    public <D extends DisposableObserver<T>> void subscribe(D observer) {
        Observable<T> data = takeData();
        if (data == null) {
            observer.onComplete();
            return;
        }
        data.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
