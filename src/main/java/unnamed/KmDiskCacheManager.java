/*
 * Provides one process-wide JsonDiskCache in a km_cache folder, created lazily on the first
 * getDiskCache call.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 自有缓存管理
 *
 */
public class KmDiskCacheManager {
    public volatile JsonDiskCache diskCache;
    public static final String CACHE_DIR_NAME = "km_cache";
    /**
     * 1024 * 1024 * 2 = 2,097,152, passed to JsonDiskCache as its size.
     */
    public static final int CACHE_SIZE = 1024 * 1024 * 2;

    /**
     * The holder class is initialized on first access, which creates the single instance.
     */
    public static class InstanceHolder {
        public static final KmDiskCacheManager INSTANCE = new KmDiskCacheManager();

        public static KmDiskCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public static KmDiskCacheManager getInstance() {
        return KmDiskCacheManager.InstanceHolder.getInstance();
    }

    /**
     * Double-checked locking on the volatile field builds the cache once; the context of the first
     * call decides the folder and later contexts are ignored.
     */
    public JsonDiskCache getDiskCache(Context context) {
        if (null == diskCache) {
            synchronized (this) {
                if (null == diskCache) {
                    File directory = context.getCacheDir();
                    // Falls back to the files directory when getCacheDir returns null.
                    if (null == directory) {
                        directory = context.getFilesDir();
                    }
                    File cacheDir = new File(directory.getPath() + File.separator + CACHE_DIR_NAME);
                    diskCache = new JsonDiskCache(CacheKeyGenerator.getDefault(), cacheDir, CACHE_SIZE);
                }
            }
        }
        return diskCache;
    }
}
