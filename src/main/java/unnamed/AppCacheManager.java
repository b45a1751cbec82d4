/*
 * Holds one process-wide CacheManager and exposes static shortcuts to the stores and caches it
 * provides. The manager is created once, on first use of InstanceHolder, and every accessor
 * reaches it through getInstance().
 */
package unnamed;

import com.dalsavel.reader.app.MainApplication;

public class AppCacheManager {

    public static final String CACHE_NAME = "app";

    public static final String CACHE_KEY_PREFIX = "app_";

    public final CacheManager cache;

    public AppCacheManager() {
        // Built from the application context and the shared executor. It registers one prefixed
        // sub-cache, "app_", with a size argument of 2 * 1024 * 1024 = 2,097,152 as a long.
        cache = CacheManager.Builder.with(MainApplication.getContext())
                .executor(CacheKeyGenerator.getExecutor())
                .name(CACHE_NAME)

                .addCache(CACHE_KEY_PREFIX, 2 * 1024 * 1024L)

                .build();
    }

    /**
     * The JVM initialises this holder class only when instance is first read, so the manager is
     * built once on first access.
     */
    public static class InstanceHolder {
        public static AppCacheManager instance = new AppCacheManager();
    }

    public static DiskStore getAppStringCache() {
        return getInstance().getStringCache(CACHE_KEY_PREFIX);
    }

    public static MmkvEditor getAppObjectCache() {
        return getInstance().getObjectCache(CACHE_KEY_PREFIX);
    }

    public static FileCache getFileCache() {
        return getInstance().getFileCache();
    }

    public static FileCache getMemoryCache() {
        return getInstance().getMemoryCache();
    }

    public static FileCache getSecureCache() {
        return getInstance().getSecureCache();
    }

    public static FileCache getDiskCache() {
        return getInstance().getDiskCache();
    }

    public static DiskStore getStringStore() {
        return getInstance().getStringStore();
    }

    public static MmkvEditor getObjectStore() {
        return getInstance().getObjectStore();
    }

    public static SharedPreferencesHelper getLongStore() {
        return getInstance().getLongStore();
    }

    /**
     * Every static accessor in this class delegates here, so they all share the single manager.
     */
    public static CacheManager getInstance() {
        return InstanceHolder.instance.cache;
    }

    public static CacheFactory getCacheFactory() {
        return CacheManager.getCacheFactory();
    }

}
