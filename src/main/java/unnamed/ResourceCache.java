/*
 * Keeps each value in an LruCacheMap bounded by maxCount, wrapped in a SoftReference so the
 * garbage collector may clear it. Reads unwrap the reference; an entry whose value has been
 * cleared is dropped on the spot and then reads as a miss, so get and containsKey never return a
 * cleared value.
 */
package unnamed;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A cache of large resources (decoded images and the like): values are held softly, so the
 * system may reclaim them under memory pressure, and least recently used entries go first once it
 * is full.
 */
public class ResourceCache<K, V> implements Cache<K, V> {

    private final LruCacheMap<K, SoftReference<V>> entries;

    public ResourceCache(int maxCount) {
        entries = new LruCacheMap<>(maxCount);
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public V get(K key) {
        SoftReference<V> reference = entries.get(key);
        if (reference == null) {
            return null;
        }
        // A null here means the value was reclaimed; removing the entry keeps later lookups from
        // finding the empty reference again.
        V value = reference.get();
        if (value == null) {
            entries.remove(key);
        }
        return value;
    }

    @Override
    public V put(K key, V value) {
        // Null keys or values are not stored; the call returns null as if nothing was replaced.
        if (key == null || value == null) {
            return null;
        }
        SoftReference<V> previous = entries.put(key, new SoftReference<>(value));
        // The replaced value may already be reclaimed, in which case null is returned even though
        // an entry existed.
        return previous == null ? null : previous.get();
    }

    @Override
    public V remove(K key) {
        SoftReference<V> previous = entries.remove(key);
        return previous == null ? null : previous.get();
    }

    @Override
    public boolean containsKey(K key) {
        return get(key) != null;
    }

    @Override
    public Set<K> keySet() {
        return entries.keySet();
    }

    @Override
    public Map asMap() {
        Map<K, V> map = new LinkedHashMap<>();
        // Only values still alive are copied, in the key order of entries.
        for (K key : entries.keySet()) {
            V value = get(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    @Override
    public int size() {
        // Counts entries whose values may have been reclaimed but not yet looked up.
        return entries.size();
    }

    @Override
    public int count() {
        return entries.count();
    }
}
