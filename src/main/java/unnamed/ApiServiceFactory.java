/*
 * Shared entry point with many aliases: six names for service creation all call ApiFactory.create,
 * the preference getters go to SdkConfigRegistry (default store, or a named one), the cache
 * getters to CacheManager, and four request wrappers only add subscribeOn io. The class holds no
 * fields, so the aliases are interchangeable.
 */
package unnamed;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * What models reach through their mModelManager: API services from ApiFactory, other models,
 * preference stores and caches, and the wrapping of requests so that they run on the io pool.
 */
public class ApiServiceFactory {

    /**
     * The holder idiom builds INSTANCE when the holder class is first initialized, which the JVM
     * does once.
     */
    public static class InstanceHolder {
        public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

        public static ApiServiceFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ApiServiceFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public ApiServiceFactory() {
    }

    public <T> T create(Class<T> service) {
        return ApiFactory.create(service);
    }

    public <T> T createService(Class<T> service) {
        return ApiFactory.create(service);
    }

    public <T> T createApi(Class<T> service) {
        return ApiFactory.create(service);
    }

    public <T> T getApi(Class<T> service) {
        return ApiFactory.create(service);
    }

    public <T> T getService(Class<T> service) {
        return ApiFactory.create(service);
    }

    public <T> T get(Class<T> service) {
        return ApiFactory.create(service);
    }

    /**
     * An interface is an API service; a class is a model, made new through its no-argument
     * constructor.
     */
    public <T> T getModel(Class<T> clazz) {
        // An interface is taken as a Retrofit service, so getModel and create return the same kind
        // of proxy for it.
        if (clazz.isInterface()) {
            return ApiFactory.create(clazz);
        }
        // Each call builds a fresh model; none is cached. Missing, inaccessible or throwing
        // no-argument constructors are rethrown as IllegalArgumentException carrying the cause.
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create model " + clazz.getName(), e);
        }
    }

    /**
     * getDefaultPreferenceStore, getPreferenceStore(context) and getPreferences(context) all
     * return the same default store.
     */
    public PreferenceStore2 getDefaultPreferenceStore(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    public PreferenceStore2 getPreferenceStore(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    /**
     * The overloads taking a name pass it to getOrCreate instead of returning the default store.
     */
    public PreferenceStore2 getPreferenceStore(Context context, String name) {
        return SdkConfigRegistry.getInstance().getOrCreate(context, name);
    }

    public PreferenceStore2 getPreferences(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    public PreferenceStore2 getPreferences(Context context, String name) {
        return SdkConfigRegistry.getInstance().getOrCreate(context, name);
    }

    public CacheMap<String, Object> getCacheMap(Context context) {
        return CacheManager.getInstance().getCache(context);
    }

    public CacheMap<String, Object> getCache(Context context) {
        return CacheManager.getInstance().getCache(context);
    }

    /**
     * The request runs on the io pool; the caller picks where results are delivered.
     */
    public <T> Observable<T> wrap(Observable<T> observable) {
        // No observeOn is added, so downstream work stays on an io thread; callers updating views
        // must add their own.
        return observable.subscribeOn(Schedulers.io());
    }

    public <T> Observable<T> executeRequest(Observable<T> observable) {
        return wrap(observable);
    }

    public <T> Observable<T> executeOneClickRequest(Observable<T> observable) {
        return wrap(observable);
    }

    public <T> Observable<T> handleResponse(Observable<T> observable) {
        return wrap(observable);
    }
}
