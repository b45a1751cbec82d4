package unnamed;

import android.content.Context;

/**
 * The app's preference stores as the ad and reader code reach them: the default store (the app's
 * settings, such as whether videos play on mobile data) and named ones.
 */
public class SettingsStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    /**
     * The app's default store.
     */
    public PreferenceStore2 getPrefs(Context context) {
        return ServiceInstanceCache.getInstance().getDefaultInstance(context);
    }

    public PreferenceStore2 getPreferences(Context context) {
        return getPrefs(context);
    }

    public PreferenceStore2 getStore(Context context) {
        return getPrefs(context);
    }

    public PreferenceStore2 getConfigStore(Context context) {
        return getPrefs(context);
    }

    public PreferenceStore2 getSettings(Context context) {
        return getPrefs(context);
    }

    /**
     * The store of the given name.
     */
    public PreferenceStore2 getStore(Context context, String name) {
        return ServiceInstanceCache.getInstance().getOrCreateInstance(context, name);
    }
}
