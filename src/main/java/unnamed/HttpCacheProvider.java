/*
 * Hands out one lazily built JSON disk cache for HTTP responses, shared by the whole process.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class HttpCacheProvider {
    public static final String HTTP_CACHE_DIR = "km_http_cache";
    /**
     * 30 MiB, that is 30 × 1024 × 1024 bytes.
     */
    public static final int MAX_CACHE_SIZE = 31457280;
    public volatile JsonDiskCache cache;

    public static class InstanceHolder {
        public static final HttpCacheProvider instance = new HttpCacheProvider();

        public static HttpCacheProvider getInstance() {
            return instance;
        }
    }

    public static HttpCacheProvider getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Double-checked locking on the volatile field builds the cache once, even under concurrent
     * calls, and later calls ignore their context. When the cache dir is null, the directory falls
     * back to the files dir.
     */
    public JsonDiskCache getHttpCache(Context context) {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    File root = context.getCacheDir();
                    if (root == null) {
                        root = context.getFilesDir();
                    }

                    cache = new JsonDiskCache(CacheKeyGenerator.getInstance(), new File(root.getPath() + File.separator + HTTP_CACHE_DIR), (long) MAX_CACHE_SIZE);
                }
            }
        }

        return cache;
    }
}
