package unnamed;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's managers and repositories: their services, preferences and caches come from
 * mModelManager, and the requests they start are kept until onCleared.
 */
public class BaseManager {
    public final ModelManager mModelManager = new ModelManager();
    public final CompositeDisposable mDisposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.add(disposable);
        }
    }

    /**
     * Disposes the requests this manager started.
     */
    public void onCleared() {
        mDisposables.clear();
    }

    /**
     * The services (Retrofit interfaces), preferences and caches of ApiServiceFactory and
     * AppModelManager, and the schedulers of RxTransformers.
     */
    public static class ModelManager extends ApiServiceFactory {

        public <T> T createService(Class<T> service) {
            return AppModelManager.getInstance().createService(service);
        }

        /**
         * The request runs on the io pool and delivers on the main thread.
         */
        public <T> Observable<T> transform(Observable<T> observable) {
            return RxTransformers.getInstance().transform(observable);
        }

        public <T> Observable<T> wrapObservable(Observable<T> observable) {
            return transform(observable);
        }

        public PreferenceStore2 getNamedDataModel(Context context, String name) {
            return AppModelManager.getInstance().getNamedDataModel(context, name);
        }

        public Cache<String, Object> getStorageModel(Context context) {
            return AppModelManager.getInstance().getStorageModel(context);
        }
    }
}
