package unnamed;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pages by position, at most getMaxSize() of them: putting one more drops the one used longest
 * ago. entryRemoved is told of every page dropped or replaced, after it left.
 *
 * @param <T> the page
 */
public abstract class PageDataSource<T> {

    private final SparseArray<T> map = new SparseArray<>();
    /**
     * The same keys in the order they were last used, oldest first.
     */
    private final LinkedHashMap<Integer, Boolean> order;
    private int capacity;

    public PageDataSource(int capacity) {
        this.capacity = capacity;
        this.order = new LinkedHashMap<>(16, getLoadFactor(), true);
    }

    /**
     * Told of a page that left (dropped, replaced or removed).
     */
    public void entryRemoved(int key, T value) {
    }

    public int getMaxSize() {
        return capacity;
    }

    public float getLoadFactor() {
        return 0.75f;
    }

    public synchronized T get(int key) {
        T value = map.get(key);
        if (value != null) {
            order.get(key);
        }
        return value;
    }

    public void put(int key, T value) {
        T old;
        synchronized (this) {
            old = map.get(key);
            map.put(key, value);
            order.put(key, Boolean.TRUE);
        }
        if (old != null && old != value) {
            entryRemoved(key, old);
        }
        trimToSize(getMaxSize());
    }

    public T remove(int key) {
        T old;
        synchronized (this) {
            old = map.get(key);
            map.remove(key);
            order.remove(key);
        }
        if (old != null) {
            entryRemoved(key, old);
        }
        return old;
    }

    /**
     * Changes the most pages held, dropping the oldest ones over it.
     */
    public void resize(int capacity) {
        this.capacity = capacity;
        trimToSize(getMaxSize());
    }

    public final void trimToSize(int maxSize) {
        while (true) {
            int key;
            T value;
            synchronized (this) {
                if (map.size() <= maxSize || order.isEmpty()) {
                    return;
                }
                Iterator<Map.Entry<Integer, Boolean>> it = order.entrySet().iterator();
                key = it.next().getKey();
                it.remove();
                value = map.get(key);
                map.remove(key);
            }
            if (value != null) {
                entryRemoved(key, value);
            }
        }
    }

    public synchronized int size() {
        return map.size();
    }

    /**
     * The pages by position; the map itself, so callers read it without copying.
     */
    public SparseArray<T> getMap() {
        return map;
    }

    public void clear() {
        SparseArray<T> removed;
        synchronized (this) {
            removed = map.clone();
            map.clear();
            order.clear();
        }
        for (int i = 0; i < removed.size(); i++) {
            entryRemoved(removed.keyAt(i), removed.valueAt(i));
        }
    }
}
