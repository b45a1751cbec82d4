package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The book module's preference stores: the app's default store (getInstance, getPreferences,
 * getAppPreferences), the book store's own store ("km-bookstore") and the store of object values
 * (getCache), where values such as the disliked books' ids are kept as JSON.
 */
public class ReaderPreferences {

    /**
     * Name of the book store's store.
     */
    public static final String BOOK_STORE_NAME = "km-bookstore";

    public static PreferenceStore2 getInstance() {
        return PreferenceHelper.getDefault();
    }

    public static PreferenceStore2 getPreferences() {
        return PreferenceHelper.getDefault();
    }

    public static PreferenceStore2 getAppPreferences() {
        return PreferenceHelper.getDefault();
    }

    public static PreferenceStore2 getBookPreferences() {
        return ServiceInstanceCache.getInstance().getOrCreateInstance(AppContextHolder.getContext(), BOOK_STORE_NAME);
    }

    public static KeyValueStore getCache() {
        return PreferenceHelper.getInstance().getKeyValueStore(AppContextHolder.getContext());
    }

    /**
     * The list of strings kept under key in the object store, or null when there is none.
     */
    public static ArrayList<String> get(String key) {
        if (!getCache().contains(key)) {
            return null;
        }
        List<String> list = getCache().getList(key, String.class);
        return list == null ? null : new ArrayList<>(list);
    }
}
