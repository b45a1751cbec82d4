/*
 * Maps keys to weakly held values. When a value is collected, its entry is queued, and cleanUp
 * purges queued entries at the start of every get, put and remove.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakValueCache<K, V> {

    public final ReferenceQueue<V> referenceQueue =
            new ReferenceQueue();
    public final HashMap<K, WeakEntry<K, V>> entries = new HashMap<>();

    public V get(K key) {
        cleanUp();
        final WeakEntry<K, V> entry = this.entries.get(key);

        // Null either when the key is missing or when its value has already been collected.
        return entry != null ? entry.get() : null;
    }

    public void put(K key, V value) {
        cleanUp();
        // Replacing a key leaves the old entry queued for later; cleanUp's removal by identity
        // keeps it from deleting this new entry.
        this.entries.put(key, new WeakEntry(value, this.referenceQueue, key));
    }

    public void remove(K key) {
        cleanUp();
        this.entries.remove(key);
    }

    public final void cleanUp() {
        Reference<? extends V> entry;
        while ((entry = this.referenceQueue.poll()) != null) {
            // The two-argument remove deletes the key only while it still maps to this exact
            // entry, so a newer value put under the same key survives.
            this.entries.remove(((WeakEntry<K, V>) entry).key, entry);
        }
    }

    public static class WeakEntry<K, V> extends WeakReference<V> {
        /**
         * The key is kept so a collected entry taken from the queue can be found and removed from
         * the map.
         */
        public final K key;

        public WeakEntry(V value, ReferenceQueue<? super V> queue, K key) {
            super(value, queue);
            this.key = key;
        }
    }
}
