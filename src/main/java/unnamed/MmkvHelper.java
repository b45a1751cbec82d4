package unnamed;

/**
 * The user module's cache of the mine tab's page (UserCacheManager.getCache).
 */
public class MmkvHelper {

    public static AdMmkvCache getMmkvCache() {
        return UserCacheManager.getCache();
    }
}
