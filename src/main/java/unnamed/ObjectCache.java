package unnamed;

/**
 * A cache of app objects kept for the whole process: least recently used entries go first once
 * it is full.
 */
public class ObjectCache<K, V> extends LruCacheMap<K, V> {

    public ObjectCache(int maxCount) {
        super(maxCount);
    }
}
