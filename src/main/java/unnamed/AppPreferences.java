package unnamed;

/**
 * The app's own preference store under its other name: the same store as
 * AppCacheManager.getObjectStore() (launch state such as KEY_APP_ON_UPDATED, the WeChat open id...).
 */
public class AppPreferences {

    public static MmkvEditor getInstance() {
        return AppCacheManager.getObjectStore();
    }

    public static MmkvEditor getPreferenceStore() {
        return AppCacheManager.getObjectStore();
    }
}
