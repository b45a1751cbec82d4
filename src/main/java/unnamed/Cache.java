package unnamed;

/**
 * An in-memory cache, as the app's modules hold it; the same contract as {@link CacheMap}.
 */
public interface Cache<K, V> extends CacheMap<K, V> {
}
