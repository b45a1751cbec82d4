package unnamed;

import androidx.annotation.Nullable;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Threading and reply checks shared by every request.
 * <p>
 * The scheduling helpers subscribe on the io pool and deliver on the main thread. The response
 * helpers (commonTransformer, responseTransformer, ...) turn a reply whose errors part is set into
 * a {@link CustomApiException}, so that it reaches the observer's onResponseError instead of
 * doOnNext.
 */
public class RxTransformers {

    public static class InstanceHolder {
        public static final RxTransformers INSTANCE = new RxTransformers();

        public static RxTransformers getInstance() {
            return INSTANCE;
        }
    }

    public static RxTransformers getInstance() {
        return InstanceHolder.getInstance();
    }

    public RxTransformers() {
    }

    /**
     * A reply carrying errors becomes a CustomApiException; every other item passes unchanged.
     */
    public static <T> T checkResponse(T t) {
        if (t instanceof BaseResponse && ((BaseResponse) t).getErrors() != null) {
            throw new CustomApiException(((BaseResponse) t).getErrors());
        }
        return t;
    }

    /**
     * io pool for the work, main thread for the result.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> composeSchedulers() {
        return applySchedulers();
    }

    /**
     * Only the reply check, on whatever thread the item arrives.
     */
    public static <T> ObservableTransformer<T, T> responseTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.map(new Function<T, T>() {
                    @Override
                    public T apply(T t) throws Exception {
                        return checkResponse(t);
                    }
                });
            }
        };
    }

    public static <T> ObservableTransformer<T, T> getResponseTransformer() {
        return responseTransformer();
    }

    public static <T> ObservableTransformer<T, T> commonTransformer() {
        return responseTransformer();
    }

    /**
     * Threading and the reply check together.
     */
    public static <T> ObservableTransformer<T, T> defaultTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.compose(RxTransformers.<T>responseTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> applyTransformer() {
        return defaultTransformer();
    }

    public <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.compose(RxTransformers.<T>applySchedulers());
    }

    public <T> Observable<T> applyIoToMain(Observable<T> observable) {
        return applySchedulers(observable);
    }

    public <T> Observable<T> transform(Observable<T> observable) {
        return applySchedulers(observable);
    }

    public <T> Observable<T> compose(Observable<T> observable) {
        return applySchedulers(observable);
    }

    public <T> Observable<T> request(Observable<T> observable) {
        return applySchedulers(observable);
    }

    /**
     * Work and result both stay on the io pool.
     */
    public <T> Observable<T> applyIoSchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Local data (disk, database) is read on the io pool and delivered on the main thread.
     */
    public <T> Observable<T> applyLocalSource(Observable<T> observable) {
        return applySchedulers(observable);
    }

    public <T> Observable<T> applyRemoteSource(Observable<T> observable) {
        return observable.compose(RxTransformers.<T>defaultTransformer());
    }

    public <T> Observable<T> applyFallbackSource(Observable<T> observable) {
        return applySchedulers(observable);
    }

    public <T> Observable<T> applyBackupSource(Observable<T> observable) {
        return applySchedulers(observable);
    }

    /**
     * A null observer subscribes without one.
     */
    public void observeCompletable(Completable completable, @Nullable CompletableObserver observer) {
        Completable scheduled = completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (observer == null) {
            scheduled.subscribe();
        } else {
            scheduled.subscribe(observer);
        }
    }
}
