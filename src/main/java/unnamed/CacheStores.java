package unnamed;

/**
 * The module caches cleared when the user signs out: the user module's (UserCacheManager.getCache)
 * and the book module's (PreferenceStore.getBookCache).
 */
public class CacheStores {

    public static AdMmkvCache getUserCache() {
        return UserCacheManager.getCache();
    }

    public static AdMmkvCache getBookCache() {
        return PreferenceStore.getBookCache();
    }
}
