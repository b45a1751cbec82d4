/*
 * Keeps one PreferenceStore2 per database name, built as an MmkvSharedPreferencesEditor on first
 * request and cached in a map afterwards. The default store uses the app's package name as its
 * database name, and getDefault, getPreferences and getDefaultInstance all resolve to it.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class PreferenceProvider {

    public ConcurrentHashMap<String, PreferenceStore2> instances;

    public static PreferenceProvider getInstance() {
        return PreferenceProvider.InstanceHolder.getInstance();
    }

    /**
     * Synchronized, so two threads asking for the same new name get one store. The map is created
     * on the first call. A repeated name returns the cached store and ignores the new context.
     */
    public synchronized PreferenceStore2 getOrCreateInstance(Context context, String databaseName){
        if (instances !=null && instances.containsKey(databaseName)){
            return instances.get(databaseName);
        }

        if (instances == null){
            instances = new ConcurrentHashMap<>();
        }
        PreferenceStore2 preferenceStore = new MmkvSharedPreferencesEditor(context, databaseName);
        instances.put(databaseName, preferenceStore);

        return preferenceStore;
    }

    public PreferenceStore2 getDefaultInstance(Context context) {
        String packageName = context.getPackageName();
        return getOrCreateInstance(context, packageName);
    }

    public PreferenceStore2 getDefault(Context context) {
        return getDefaultInstance(context);
    }

    public PreferenceStore2 getPreferences(Context context) {
        return getDefaultInstance(context);
    }

    public PreferenceStore2 getPreferenceStore(Context context, String name) {
        return getOrCreateInstance(context, name);
    }

    /**
     * 单例类
     */
    public static class InstanceHolder {
        public static final PreferenceProvider INSTANCE = new PreferenceProvider();

        public static PreferenceProvider getInstance() {
            return INSTANCE;
        }
    }
}
