/*
 * A stateless singleton that forwards each lookup to SdkConfigRegistry. The three one-argument
 * getters all return SdkConfigRegistry's default store for the context, and getOrCreateInstance
 * passes the name through to getOrCreate.
 */
package unnamed;

import android.content.Context;

/**
 * Reaches the app's key-value stores kept by SdkConfigRegistry: the default one and named ones.
 */
public class ServiceInstanceCache {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final ServiceInstanceCache INSTANCE = new ServiceInstanceCache();

    public static ServiceInstanceCache getInstance() {
        return INSTANCE;
    }

    public PreferenceStore2 getDefaultInstance(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    public PreferenceStore2 getPreferences(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    public PreferenceStore2 getStore(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context);
    }

    public PreferenceStore2 getOrCreateInstance(Context context, String name) {
        return SdkConfigRegistry.getInstance().getOrCreate(context, name);
    }
}
