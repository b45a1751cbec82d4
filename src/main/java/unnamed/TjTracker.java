/*
 * Keeps one PreferenceStore2 per tag in a static map, creating each from SdkConfigRegistry on
 * first request; getCommon and getUnique are fixed-tag shortcuts.
 */
package unnamed;

import java.util.HashMap;

public class TjTracker {

    public static HashMap<String, PreferenceStore2> instances = new HashMap<>();

    public static PreferenceStore2 getOrCreate(String tag) {
        PreferenceStore2 instance = instances.get(tag);
        // A null store from getStore is put into the map, but the next call sees null again and
        // asks getStore once more.
        if (instance == null) {
            instance = SdkConfigRegistry.getInstance().getStore(AppContextHolder.getContext(), tag);
            instances.put(tag, instance);
        }
        return instance;
    }

    public static PreferenceStore2 getCommon() {
        return getOrCreate("tj_common");
    }

    public static PreferenceStore2 getUnique() {
        return getOrCreate("tj_unique");
    }
}
