/*
 * Holds one process-wide pair of lazily created caches, primary and secondary, reached through the
 * singleton returned by getInstance. Each getter builds its cache on first use from a CacheConfig
 * via resolveFactory. resolveFactory uses the factory field if it is set, and otherwise an
 * anonymous factory that picks the cache class from the config's cache type. getCache returns the
 * same instance as getSecondaryCache.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public class CacheProvider {

    public CacheMap<String, Object> primaryCache;
    public CacheMap<String, Object> secondaryCache;
    public CacheMap.CacheFactory factory;

    /**
     * The factory is resolved only on the first call; later calls return the stored cache even
     * when given another context, so the first caller's context decides the storage.
     */
    public CacheMap<String, Object> getPrimaryCache(Context context) {
        if (primaryCache == null) {
            primaryCache = resolveFactory(context).create(CacheConfig.PRIMARY);
        }
        return primaryCache;
    }

    public CacheMap<String, Object> getSecondaryCache(Context context) {
        if (secondaryCache == null) {
            secondaryCache = resolveFactory(context).create(CacheConfig.SECONDARY);
        }
        return secondaryCache;
    }

    /**
     * The secondary cache, under the name the launch flow writes to: the Baidu task link it keeps
     * there is read back by the reader (ReaderBookRepository) from the secondary cache.
     */
    public CacheMap<String, Object> getCache(Context context) {
        return getSecondaryCache(context);
    }

    public static CacheProvider getInstance() {
        return CacheProvider.InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call rather than when CacheProvider loads.
     */
    public static class InstanceHolder {
        public static final CacheProvider INSTANCE = new CacheProvider();

        public static CacheProvider getInstance() {
            return INSTANCE;
        }
    }

    public CacheMap.CacheFactory resolveFactory(final Context context) {
        return factory != null ? factory : new CacheMap.CacheFactory() {
            @NonNull
            @Override
            public CacheMap create(CacheConfig config) {
                // Cache types 2, 3 and 4 get a ResourceCache, type 6 an ObjectCache, and any other
                // type a MemoryCache; a non-null factory field bypasses this mapping entirely.
                switch (config.getCacheType()) {
                    case 2:
                    case 3:
                    case 4:
                        return new ResourceCache<>(config.getStorage(context));
                    case 6:
                        return new ObjectCache<>(config.getStorage(context));
                    default:
                        return new MemoryCache<>(config.getStorage(context));
                }
            }
        };
    }
}
