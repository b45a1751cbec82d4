package unnamed;

/**
 * Keeps the channel a maker's preinstall file gave (ChannelResolver): the tag of a preinstalled
 * package, or the tag found beside a market package.
 */
public class PreinstallChannelCache {

    public static final String KEY_PREINSTALL_TAG = "KEY_PREINSTALL_TAG";

    public static final String KEY_MARKET_TAG = "KEY_MARKET_TAG";

    public static void savePreinstallTag(String tag) {
        AppCacheManager.getObjectStore().putString(KEY_PREINSTALL_TAG, tag == null ? "" : tag);
    }

    public static void saveMarketTag(String tag) {
        AppCacheManager.getObjectStore().putString(KEY_MARKET_TAG, tag == null ? "" : tag);
    }
}
