/*
 * Builds one PushConfig on first use and exposes its parts through static accessors. The private
 * constructor configures it with the application context from AppContextHolder, FastCatExecutor's
 * shared instance, the type "push", and a cache keyed by the "push_" prefix. The nested
 * InstanceHolder creates the single PushManager, so every accessor but one shares that config.
 */
package unnamed;

public class PushManager {

    public static final String PUSH_PREFIX = "push_";
    public static final String PUSH_TYPE = "push";
    public final PushConfig config;

    private PushManager() {
        PushConfig.PushConfigBuilder pushConfigBuilder = new PushConfig.PushConfigBuilder();
        config = pushConfigBuilder.setContext(AppContextHolder.getContext())
                .setExecutor(FastCatExecutor.getInstance())
                .setType(PUSH_TYPE)
                .setCache(PUSH_PREFIX, 2 * 1024 * 1024)
                .build();
    }

    public static OfflineAdStore getPushSender() {
        return getConfig().getSender();
    }

    public static OfflineAdStore getPushReceiver() {
        return getConfig().getReceiver();
    }

    public static DiskCacheManager getPushSettings() {
        return getConfig().getSettings(PUSH_PREFIX);
    }



    public static OfflineAdStore getPushCallback() {
        return getConfig().getCallback();
    }

    public static OfflineAdStore getPushLog() {
        return getConfig().getLog();
    }

    public static AdMmkvCache getPushHistory() {
        return getConfig().getHistory(PUSH_PREFIX);
    }

    public static DiskCacheManager getPushCache() {
        return getConfig().getCache();
    }

    public static AdMmkvCache getPushRequestQueue() {
        return getConfig().getRequestQueue();
    }

    public static PushDisplay getPushDisplay() {
        return getConfig().getDisplay();
    }

    /**
     * The JVM initializes this class once, on first access, so the constructor runs a single time
     * even with concurrent callers.
     */
    public static class InstanceHolder {
        public static PushManager instance = new PushManager();
    }

    public static PushConfig getConfig() {
        return InstanceHolder.instance.config;
    }

    /**
     * Calls a static PushConfig method without touching the instance, so it never triggers
     * building the config.
     */
    public static PushTracker getPushTracker() {
        return PushConfig.getTracker();
    }

}
