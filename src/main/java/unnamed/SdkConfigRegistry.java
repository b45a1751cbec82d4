/*
 * Keeps one PreferenceStore2 per name, each backed by a MmkvSharedPreferencesEditor, and creates
 * it on first request. getOrCreate is synchronized, so two threads asking for the same new name
 * get one shared store. The other accessors are aliases that resolve a name and call it.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class SdkConfigRegistry {

    public ConcurrentHashMap<String, PreferenceStore2> configs;

    public synchronized PreferenceStore2 getOrCreate(Context application, String packageName) {
        // Repeated names return the cached instance. The map itself is created lazily on the first
        // miss.
        if (configs != null && configs.containsKey(packageName)) {
            return configs.get(packageName);
        } else {
            if (configs == null) {
                configs = new ConcurrentHashMap<>();
            }
            PreferenceStore2 preferenceStore2 = new MmkvSharedPreferencesEditor(application, packageName);
            configs.put(packageName, preferenceStore2);
            return preferenceStore2;
        }
    }

    public static SdkConfigRegistry getInstance() {
        return SdkConfigRegistry.InstanceHolder.getInstance();
    }

    /**
     * Uses the package name as the store name, so getStore(context, context.getPackageName())
     * returns the same object.
     */
    public PreferenceStore2 getDefault(Context context) {
        return getOrCreate(context, context.getPackageName());
    }

    /**
     * The store of the given name (getOrCreate).
     */
    public PreferenceStore2 getStore(Context context, String name) {
        return getOrCreate(context, name);
    }

    /**
     * The app's default store (getDefault).
     */
    public PreferenceStore2 getPreferences(Context context) {
        return getDefault(context);
    }

    /**
     * The registry is created once, when this holder class is first initialised.
     */
    public static class InstanceHolder {
        public static final SdkConfigRegistry INSTANCE = new SdkConfigRegistry();

        public static SdkConfigRegistry getInstance() {
            return INSTANCE;
        }
    }
}
