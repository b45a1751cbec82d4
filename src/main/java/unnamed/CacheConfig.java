package unnamed;

import android.content.Context;

/**
 * What kind of in-memory cache to make and how many entries it holds. Types 2 to 4 make a
 * {@link ResourceCache}, 6 an {@link ObjectCache}, any other a {@link MemoryCache}; the same type
 * codes as {@link ImageCachePolicy}.
 */
public class CacheConfig {

    /**
     * The process-wide cache of small values that screens hand each other.
     */
    public static final CacheConfig PRIMARY = new CacheConfig(ImageCachePolicy.TYPE_NONE, 200);

    /**
     * The process-wide store of app objects kept while the process lives.
     */
    public static final CacheConfig SECONDARY = new CacheConfig(ImageCachePolicy.TYPE_HIGHEST, 200);

    private final int cacheType;
    private final int size;
    private final ImageCachePolicy policy;

    public CacheConfig(int cacheType, int size) {
        this.cacheType = cacheType;
        this.size = size;
        this.policy = null;
    }

    /**
     * A config whose type and size come from an image cache policy.
     */
    public CacheConfig(ImageCachePolicy policy) {
        this.cacheType = policy.getType();
        this.size = 0;
        this.policy = policy;
    }

    public int getCacheType() {
        return cacheType;
    }

    /**
     * How many entries the cache holds.
     */
    public int getStorage(Context context) {
        return policy != null ? policy.getCacheSize(context) : size;
    }
}
