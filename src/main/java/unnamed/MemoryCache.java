package unnamed;

/**
 * The default in-memory cache: least recently used entries go first once it is full.
 */
public class MemoryCache<K, V> extends LruCacheMap<K, V> {

    public MemoryCache(int maxCount) {
        super(maxCount);
    }
}
