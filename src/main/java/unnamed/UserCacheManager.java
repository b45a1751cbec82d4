/*
 * Lazily opens three process-wide key-value stores, one per getter, and hands back the same
 * instance on every later call. Each is created once by double-checked locking on the class lock;
 * the volatile fields let a thread skipping the lock see a fully built store.
 */
package unnamed;

/**
 * The user module's key-value caches: the account's data (getUserMmkv), its settings
 * (getUserMmkvSettings) and the cached pages and flags of the mine tab (getCache).
 */
public class UserCacheManager {

    /**
     * Each getter opens its store by one of these names, so renaming one reads a different store
     * and leaves data saved under the old name unread.
     */
    private static final String USER_STORE = "km_user";
    private static final String USER_SETTINGS_STORE = "km_user_settings";
    private static final String USER_CACHE_STORE = "km_user_cache";

    private static volatile MmkvEditor userMmkv;
    private static volatile MmkvEditor userSettings;
    private static volatile AdMmkvCache cache;

    public static MmkvEditor getUserMmkv() {
        if (userMmkv == null) {
            synchronized (UserCacheManager.class) {
                // Rechecked under the lock so two threads that both passed the outer check don't
                // create two editors.
                if (userMmkv == null) {
                    userMmkv = new MmkvEditor(USER_STORE);
                }
            }
        }
        return userMmkv;
    }

    public static MmkvEditor getUserMmkvSettings() {
        if (userSettings == null) {
            synchronized (UserCacheManager.class) {
                if (userSettings == null) {
                    userSettings = new MmkvEditor(USER_SETTINGS_STORE);
                }
            }
        }
        return userSettings;
    }

    public static AdMmkvCache getCache() {
        if (cache == null) {
            synchronized (UserCacheManager.class) {
                if (cache == null) {
                    cache = new AdMmkvCache(USER_CACHE_STORE);
                }
            }
        }
        return cache;
    }
}
