/*
 * Static getters hand out the default PreferenceStore2, and instance getters hand out default or
 * named ones from ServiceInstanceCache. Two lazily made singletons are also kept on INSTANCE. The
 * KeyValueStore is built once from the Context of the first call, and every later call returns it
 * whatever context is passed. The TTS AdMmkvCache is built the same way on the first
 * getAdMmkvCache. getString and putString go straight to the default store.
 */
package unnamed;

import android.content.Context;

/**
 * The app's preference stores under the names some modules use: the default and named
 * {@link PreferenceStore2} stores of {@link ServiceInstanceCache}, the {@link KeyValueStore} of
 * object values, and the TTS MMKV store.
 */
public class PreferenceHelper {

    /**
     * File of the key-value store.
     */
    public static final String KEY_VALUE_STORE_NAME = "km_key_value_store";

    /**
     * MMKV id of the TTS store.
     */
    public static final String TTS_STORE_ID = "km_tts_store";

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    /**
     * Both fields are volatile so the double-checked creation publishes a fully built store to
     * other threads.
     */
    private volatile KeyValueStore keyValueStore;
    private volatile AdMmkvCache ttsStore;

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The default store.
     */
    public static PreferenceStore2 getDefault() {
        // Uses the application context from AppContextHolder, so static callers need no Context.
        return ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext());
    }

    public static PreferenceStore2 getPreferences() {
        return getDefault();
    }

    public static PreferenceStore2 getEditor() {
        return getDefault();
    }

    public static AdMmkvCache getAdMmkvCache() {
        PreferenceHelper helper = INSTANCE;
        if (helper.ttsStore == null) {
            // Locks on INSTANCE, the same monitor getKeyValueStore takes through this, and
            // rechecks inside, so only one AdMmkvCache is made.
            synchronized (helper) {
                if (helper.ttsStore == null) {
                    helper.ttsStore = new AdMmkvCache(TTS_STORE_ID);
                }
            }
        }
        return helper.ttsStore;
    }

    public PreferenceStore2 getPreferences(Context context) {
        return ServiceInstanceCache.getInstance().getDefaultInstance(context);
    }

    public PreferenceStore2 getStorage(Context context, String name) {
        return ServiceInstanceCache.getInstance().getOrCreateInstance(context, name);
    }

    public String getString(String key, String defValue) {
        return getDefault().getString(key, defValue);
    }

    public void putString(String key, String value) {
        getDefault().putString(key, value);
    }

    public KeyValueStore getKeyValueStore(Context context) {
        if (keyValueStore == null) {
            synchronized (this) {
                if (keyValueStore == null) {
                    keyValueStore = new SharedKeyValueStore(context, KEY_VALUE_STORE_NAME);
                }
            }
        }
        return keyValueStore;
    }

    public KeyValueStore getStore(Context context) {
        return getKeyValueStore(context);
    }

    public KeyValueStore with(Context context) {
        return getKeyValueStore(context);
    }
}
