/*
 * Keeps one SharedKeyValueStore for the whole process, named after the app's package with
 * "_config" appended.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the app's configuration store (a SharedKeyValueStore), made on first use.
 */
public class KeyValueStoreManager {

    private static final KeyValueStoreManager INSTANCE = new KeyValueStoreManager();

    private KeyValueStore store;

    public static KeyValueStoreManager getInstance() {
        return INSTANCE;
    }

    public synchronized KeyValueStore getStore(Context context) {
        if (store == null) {
            // The application context is used when there is one, so the kept store does not hold
            // the first caller's activity; contexts passed by later callers are ignored.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            store = new SharedKeyValueStore(app, app.getPackageName() + "_config");
        }
        return store;
    }
}
