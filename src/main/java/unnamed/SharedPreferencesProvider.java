/*
 * A stateless singleton that gives the base view models one entry point for three things. Each
 * method that returns a transformer returns RxTransformers.applySchedulers(), and each method that
 * takes an Observable passes it to RxTransformers.getInstance().applySchedulers, so within each
 * group the names differ only for their callers. Preference stores are looked up or made by name
 * through ServiceInstanceCache, and the value cache comes from CacheManager.
 */
package unnamed;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * What the base view models share: the thread rules for their Rx work (through
 * {@link RxTransformers}: the work on the io pool, the result on the main thread), the named
 * preference stores of {@link ServiceInstanceCache}, and the app's in-memory value cache.
 */
public class SharedPreferencesProvider {

    /**
     * Built eagerly when the class loads; the class keeps no state of its own, so one shared
     * instance serves every caller.
     */
    private static final SharedPreferencesProvider INSTANCE = new SharedPreferencesProvider();

    public static SharedPreferencesProvider getInstance() {
        return INSTANCE;
    }

    /**
     * A transformer meant for Observable.compose; bindLifecycle and bindToLifecycle below return
     * the same one, with nothing else added.
     */
    public <T> ObservableTransformer<T, T> getTransformer() {
        return RxTransformers.applySchedulers();
    }

    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return RxTransformers.applySchedulers();
    }

    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return RxTransformers.applySchedulers();
    }

    /**
     * Schedules an Observable passed in directly instead of through compose. Every
     * Observable-taking method from here down to applyIoSchedulers makes this same single call, so
     * picking one name over another changes nothing about threading.
     */
    public <T> Observable<T> applyMainSchedulers(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> applySchedulers(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> applyDefaultSchedulers(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> applyLoadSchedulers(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> applyUiSchedulers(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    /**
     * request, wrap and the verbs after them add no retry, error handling or caching of their own:
     * the result is only the scheduled Observable.
     */
    public <T> Observable<T> request(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> wrap(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> wrapRequest(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> wrapObservable(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> wrapUiRequest(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> wrapTask(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> apply(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> bind(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> bindSingle(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> bindLoad(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> bindRefresh(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> bindToViewModel(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    /**
     * This overload takes an Observable, while bindToLifecycle() above returns a transformer; both
     * end in RxTransformers' applySchedulers.
     */
    public <T> Observable<T> bindToLifecycle(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> execute(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> manage(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    public <T> Observable<T> load(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    /**
     * This is not Observable.compose: it takes the source as an argument and returns it scheduled.
     */
    public <T> Observable<T> compose(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    /**
     * The work on the io pool, the result on the main thread (its callers set LiveData values).
     */
    public <T> Observable<T> applyIoSchedulers(Observable<T> observable) {
        return RxTransformers.getInstance().applySchedulers(observable);
    }

    /**
     * The name picks the store and is passed on to SdkConfigRegistry's getOrCreate through
     * ServiceInstanceCache; different names give separate stores.
     */
    public PreferenceStore2 getPreferenceStore(Context context, String name) {
        return ServiceInstanceCache.getInstance().getOrCreateInstance(context, name);
    }

    /**
     * This method and openPreferences below both forward to getPreferenceStore.
     */
    public PreferenceStore2 getPreferences(Context context, String name) {
        return getPreferenceStore(context, name);
    }

    public PreferenceStore2 openPreferences(Context context, String name) {
        return getPreferenceStore(context, name);
    }

    /**
     * The process-wide in-memory value cache.
     */
    public Cache<String, Object> getViewModel(Context context) {
        // The context is only passed on to CacheManager; the values are typed Object, so readers
        // must cast what they get back.
        return CacheManager.getInstance().getCache(context);
    }
}
