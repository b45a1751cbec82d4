package unnamed;

import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The model layer's thread switches, one method a pair of schedulers (work thread, result thread).
 * The io-to-main switch, the completable subscription and the reply check are
 * {@link RxTransformers}'.
 */
public class RxTransformerHelper {

    public static class InstanceHolder {
        public static final RxTransformerHelper INSTANCE = new RxTransformerHelper();
    }

    public static RxTransformerHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Threading and the reply check together, for a request's reply.
     */
    public static <T> ObservableTransformer<T, T> apiTransformer() {
        return RxTransformers.defaultTransformer();
    }

    public <T> Observable<T> applyIoToMain(Observable<T> upstream) {
        return RxTransformers.getInstance().applyIoToMain(upstream);
    }

    public <T> Observable<T> applyComputationToMain(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> applyNewThread(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> applyIoToIo(Observable<T> upstream) {
        return RxTransformers.getInstance().applyIoSchedulers(upstream);
    }

    public <T> Observable<T> applyMainToIo(Observable<T> upstream) {
        return upstream.subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
    }

    /**
     * A null observer subscribes without one.
     */
    public void subscribeCompletable(Completable completable, @Nullable CompletableObserver observer) {
        RxTransformers.getInstance().observeCompletable(completable, observer);
    }
}
