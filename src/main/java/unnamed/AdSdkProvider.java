/*
 * Builds one PushConfig when InstanceHolder is first initialized and offers static shortcuts to
 * its caches, fetchers and settings. AppContextHolder must already hold a context at that first
 * access. Every shortcut except getSettings reads through getConfig, while getSettings calls
 * PushConfig statically and never touches the instance.
 */
package unnamed;

public class AdSdkProvider {

    public PushConfig config;

    public AdSdkProvider() {
        // The AD_DISK key must match the one getAdDiskCache looks up, and its size is 2 * 1024 *
        // 1024 = 2097152.
        config = new PushConfig.Builder()
                .setContext(AppContextHolder.getContext())//基础配置
                .setNetworkExecutor(FastCatExecutor.getInstance())//设置网络配置
                .setPrefix("")// 前缀
                .addDiskCache("AD_DISK", 2L * 1024 * 1024)// 磁盘缓存，key值与大小
                .build();
    }

    public static PushConfig getConfig() {
        return InstanceHolder.INSTANCE.config;
    }

    /**
     * The JVM runs this static initializer once, lazily and under class-init locking, on first
     * access to the class.
     */
    public static class InstanceHolder {
        public static AdSdkProvider INSTANCE = new AdSdkProvider();
    }

    public static DiskCacheManager getAdDiskCache() {
        return getConfig().getDiskCache("AD_DISK");
    }

    public static AdMmkvCache getDefaultCache() {
        return getConfig().getMmkvCache("");
    }

    public static PushTracker getSettings() {
        return PushConfig.getSettings();
    }

    public static OfflineAdStore getFetcherA() {
        return getConfig().getFetcherA();
    }

    public static OfflineAdStore getFetcherB() {
        return getConfig().getFetcherB();
    }

    public static OfflineAdStore getFetcherC() {
        return getConfig().getFetcherC();
    }

    public static OfflineAdStore getFetcherD() {
        return getConfig().getFetcherD();
    }

    public static DiskCacheManager getAdCacheStore() {
        return getConfig().getAdCacheStore();
    }

    public static AdMmkvCache getAdCache() {
        return getConfig().getAdCache();
    }
}
