/*
 * Provides a process-wide helper for RxJava requests. It offers thin wrappers that pass
 * observables, preference stores, the config cache and completables on to other shared singletons,
 * plus a callback-based loader. When the network is up, loadWithFallback runs fallbackSource
 * through applyLocalSource and subscribes source only if that errors. Offline, it runs source
 * directly on FastCatExecutor. Either path reports to the same LoadCallback.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.base.repository.KMBaseObserver;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxRequestManager {

    public RxRequestManager() {
    }

    /**
     * The JVM initializes this holder, and with it the instance, on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final RxRequestManager instance = new RxRequestManager();

        public static RxRequestManager getInstance() {
            return instance;
        }
    }

    public static RxRequestManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public <R> Observable<R> applyLocalSource(Observable<R> o) {
        return RxTransformers.getInstance().applyLocalSource(o);
    }

    public <R> Observable<R> applyRemoteSource(Observable<R> o) {
        return RxTransformers.getInstance().applyRemoteSource(o);
    }

    public <R> Observable<R> applyFallbackSource(Observable<R> o) {
        return RxTransformers.getInstance().applyFallbackSource(o);
    }

    public <R> Observable<R> applyBackupSource(Observable<R> o) {
        return RxTransformers.getInstance().applyBackupSource(o);
    }

    public PreferenceStore2 getPrimaryProvider(Context context, String name) {
        return PreferenceProvider.getInstance().getPreferenceStore(context, name);
    }

    /**
     * Does the same lookup as getPrimaryProvider; the two differ only in parameter name.
     */
    public PreferenceStore2 getSecondaryProvider(Context context, String storeName) {
        return PreferenceProvider.getInstance().getPreferenceStore(context, storeName);
    }

    public Cache<String, Object> getConfigMap(Context context) {
        return CacheManager.getInstance().getCache(context);
    }

    public void observeCompletable(Completable observable, @Nullable CompletableObserver completableObserver) {
        RxTransformers.getInstance().observeCompletable(observable, completableObserver);
    }


    /**
     * 回调接口
     */
    public interface LoadCallback<T> {
        void onSuccess(T o);

        /**
         * subscribeWithCallback always passes -1 as the code, so only the Throwable distinguishes
         * failures.
         */
        void onFailed(int errorCode, Throwable e);
    }

    /**
     * 有网络时先订阅 fallbackSource，出错后再订阅 source；无网络时直接订阅 source。
     */
    public <T> void loadWithFallback(@NonNull Observable<T> source, @NonNull Observable<T> fallbackSource,
                                     @NonNull LoadCallback<T> callback) {
        if (NetworkUtil.isNetworkAvailable()) {
            // Each item from this first source goes to onSuccess. If it errors after emitting
            // items, source is still subscribed, so the callback can receive successes from both.
            applyLocalSource(fallbackSource).subscribe(new KMBaseObserver<T>() {

                @Override
                public void doOnNext(T t) {
                    callback.onSuccess(t);
                }

                @Override
                public void onError(Throwable e1) {
                    super.onError(e1);
                    // The retry subscribes source as given, with no scheduler applied, unlike the
                    // offline branch.
                    subscribeWithCallback(source, callback);
                }
            });
        } else {
            // No observeOn is added, so callbacks run on the FastCatExecutor thread unless source
            // itself switches threads.
            Observable<T> observable = source.subscribeOn(Schedulers.from(FastCatExecutor.getInstance()));
            subscribeWithCallback(observable, callback);
        }
    }

    public final <T> void subscribeWithCallback(@NonNull Observable<T> source,
                                                @NonNull LoadCallback<T> callback) {
        source.subscribe(new KMBaseObserver<T>() {
            @Override
            public void onError(Throwable e1) {
                super.onError(e1);
                // Every error is reported as code -1, after the base observer's handling.
                callback.onFailed(-1, e1);
            }

            @Override
            public void doOnNext(T t) {
                callback.onSuccess(t);
            }
        });
    }


    /**
     * 切线程：io 线程订阅，主线程观察
     */
    public <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Each call returns a new transformer, meant to be passed to compose on the
                // upstream.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 线程转换：computation 线程订阅
     */
    public <T> ObservableTransformer<T, T> computationTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Only the subscription moves. With no observeOn, downstream callbacks stay on the
                // computation thread.
                return upstream.subscribeOn(Schedulers.computation());
            }
        };
    }
}
