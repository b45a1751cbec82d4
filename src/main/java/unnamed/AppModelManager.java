/*
 * Single access point for the model layer, where each method forwards to another singleton:
 * RxTransformerHelper for thread switching of Observables and Completables, KeyValueStoreManager,
 * ServiceInstanceCache and CacheManager for stored data, and ApiServiceFactory for API service
 * interfaces. The manager keeps no state of its own, so instances made with the public constructor
 * behave the same as the shared one.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;

/**
 * 对model层结构进行整合，对外统一访问*
 */
public class AppModelManager {
    // 单例
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, and JVM class initialization makes that
         * happen once even across threads.
         */
        public static final AppModelManager INSTANCE = new AppModelManager();

        public static AppModelManager getInstance() {
            return INSTANCE;
        }
    }

    public static AppModelManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public AppModelManager() {}


    public <R> Observable<R> applyIoToMain(Observable<R> upstream) {
        return RxTransformerHelper.getInstance().applyIoToMain(upstream);
    }

    public <R> Observable<R> applyComputationToMain(Observable<R> upstream) {
        return RxTransformerHelper.getInstance().applyComputationToMain(upstream);
    }

    /**
     * The observer may be null; it is passed through unchanged to RxTransformerHelper.
     */
    public  void subscribeCompletable(Completable completable, @Nullable CompletableObserver socketMsg) {
        RxTransformerHelper.getInstance().subscribeCompletable(completable, socketMsg);
    }

    public <R> Observable<R> applyNewThread(Observable<R> upstream) {
        return RxTransformerHelper.getInstance().applyNewThread(upstream);
    }

    public <R> Observable<R> applyIoToIo(Observable<R> upstream) {
        return RxTransformerHelper.getInstance().applyIoToIo(upstream);
    }

    public <R> Observable<R> applyMainToIo(Observable<R> upstream) {
        return RxTransformerHelper.getInstance().applyMainToIo(upstream);
    }

    /**
     * 获取应用配置信息
     *
     * @param context
     * @return
     */
    public KeyValueStore getConfigModel(Context context) {
        return KeyValueStoreManager.getInstance().getStore(context);
    }

    public PreferenceStore2 getDataModel(Context context) {
        // Returns the default PreferenceStore2; getNamedDataModel below picks or creates one by
        // name, as AppUpdateManager does.
        return ServiceInstanceCache.getInstance().getDefaultInstance(context);
    }

    public PreferenceStore2 getNamedDataModel(Context context, String name) {
        return ServiceInstanceCache.getInstance().getOrCreateInstance(context, name);
    }

    public Cache<String, Object> getCacheModel(Context context) {
        return CacheManager.getInstance().getCache(context);
    }

    public Cache<String, Object> getStorageModel(Context context) {
        // AppUpdateManager keeps its update state in this storage cache, not in the getCacheModel
        // cache.
        return CacheManager.getInstance().getStorage(context);
    }

    /**
     * 创建接口服务
     *
     * @return
     */
    public <T> T createService(Class<T> clazz) {
        // Service creation for each interface class is delegated to ApiServiceFactory.
        return ApiServiceFactory.getInstance().create(clazz);
    }
}
