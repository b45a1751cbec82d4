package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small in-memory cache: at most maxSize entries, the one used longest ago leaves first.
 * Safe to use from several threads.
 */
public class KeyValueCache<K, V> {

    public static final int DEFAULT_MAX_SIZE = 32;

    private final LinkedHashMap<K, V> map;

    public KeyValueCache() {
        this(DEFAULT_MAX_SIZE);
    }

    public KeyValueCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized int size() {
        return map.size();
    }
}
