package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A cache that holds at most maxCount entries and drops the least recently used one beyond that;
 * a maxCount of 0 or less means no limit.
 */
public class LruCacheMap<K, V> implements Cache<K, V> {

    private final int maxCount;
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return maxCount > 0 && size() > maxCount;
        }
    };

    public LruCacheMap(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized V get(K key) {
        return map.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return map.put(key, value);
    }

    @Override
    public synchronized V remove(K key) {
        return map.remove(key);
    }

    @Override
    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    @Override
    public synchronized Set<K> keySet() {
        return new java.util.LinkedHashSet<>(map.keySet());
    }

    @Override
    public synchronized Map asMap() {
        return new LinkedHashMap<>(map);
    }

    /**
     * Entries held now.
     */
    @Override
    public synchronized int size() {
        return map.size();
    }

    /**
     * Entries the cache may hold; 0 or less for no limit.
     */
    @Override
    public int count() {
        return maxCount;
    }
}
