package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide table of values handed between screens while the process lives (e.g. how the home
 * screen was entered), and the app's shared disk cache.
 */
public class CacheFactory {

    /**
     * Size limit of the shared disk cache: 10 MB.
     */
    public static final long DISK_CACHE_SIZE = 10L * 1024 * 1024;

    private static final CacheFactory INSTANCE = new CacheFactory();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    private volatile DiskCacheManager diskCacheManager;

    public static CacheFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the value; a null value removes the key.
     */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return key == null ? null : values.get(key);
    }

    public Object remove(String key) {
        return key == null ? null : values.remove(key);
    }

    /**
     * The shared disk cache, in the app's cache folder.
     */
    public DiskCacheManager getCacheManager(Context context) {
        if (diskCacheManager == null) {
            synchronized (this) {
                if (diskCacheManager == null) {
                    File dir = new File(context.getApplicationContext().getCacheDir(), "km_disk_cache");
                    diskCacheManager = new DiskCacheManager(CacheKeyGenerator.getExecutor(), dir, DISK_CACHE_SIZE);
                }
            }
        }
        return diskCacheManager;
    }
}
