package unnamed;

import android.content.Context;

/**
 * The app's key-value stores under the name the user and reader modules use: the default store
 * (the one SdkConfigRegistry keeps under the app's package name) and named ones.
 */
public class PreferenceFactory {

    private static final PreferenceFactory INSTANCE = new PreferenceFactory();

    public static PreferenceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The app's default store.
     */
    public KMPreferences getDefault(Context context) {
        return (KMPreferences) SdkConfigRegistry.getInstance().getDefault(context);
    }

    /**
     * The app's default store, the same one getDefault gives.
     */
    public KMPreferences getPreferences(Context context) {
        return getDefault(context);
    }

    /**
     * The store of the given name.
     */
    public KMPreferences getPreferences(Context context, String name) {
        return (KMPreferences) SdkConfigRegistry.getInstance().getOrCreate(context, name);
    }
}
