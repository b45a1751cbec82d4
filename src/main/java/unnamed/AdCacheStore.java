package unnamed;

/**
 * The ad module's key-value store (the last clicked ad, the short play's ad switches, the reward
 * coin config...): the ad SDK's default cache.
 */
public class AdCacheStore {

    public static AdMmkvCache getInstance() {
        return AdSdkProvider.getDefaultCache();
    }

    public static AdMmkvCache getStore() {
        return getInstance();
    }

    public static AdMmkvCache getAdMMKV() {
        return getInstance();
    }
}
