/*
 * Hands out one SharedKeyValueStore per name from a single shared instance, so every caller asking
 * for a name gets the same store object.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One key-value store per name (SharedKeyValueStore), made on first use and kept.
 */
public class KeyValueStoreFactory {
    private static final KeyValueStoreFactory INSTANCE = new KeyValueStoreFactory();

    public final Map<String, KeyValueStore> stores = new HashMap<>();

    public static KeyValueStoreFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The context passed on a name's first call builds its store; contexts passed on later calls
     * for that name are ignored.
     */
    public synchronized KeyValueStore getStore(Context context, String name) {
        KeyValueStore store = stores.get(name);
        if (store == null) {
            store = new SharedKeyValueStore(context, name);
            stores.put(name, store);
        }
        return store;
    }
}
