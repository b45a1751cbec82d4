/*
 * Declares a key-value cache with get, put, remove, key lookup, map and size views, plus a nested
 * factory that builds an instance from a CacheConfig.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

public interface CacheMap<K, V> {

    interface CacheFactory {

        @NonNull
        CacheMap create(CacheConfig cacheConfig);
    }

    void clear();

    @Nullable
    V get(K key);

    @Nullable
    V put(K key, V value);

    @Nullable
    V remove(K key);

    boolean containsKey(K key);

    Set<K> keySet();

    Map asMap();

    int size();

    int count();
}
