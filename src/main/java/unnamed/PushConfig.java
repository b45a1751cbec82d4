package unnamed;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * The storage of one part of the app (ads, push...): its disk caches, MMKV stores and
 * SharedPreferences, each named under the part's prefix. Made with {@link Builder}: the context,
 * the executor the disk caches write on, the prefix (or type) and the disk caches with their
 * sizes.
 */
public class PushConfig {

    /**
     * The size of a disk cache asked for by a name the builder did not declare.
     */
    public static final long DEFAULT_DISK_CACHE_SIZE = 2L * 1024 * 1024;

    public static final String AD_CACHE = "ad_cache";
    public static final String REQUEST_QUEUE = "request_queue";
    public static final String SETTINGS = "settings";

    private static volatile PushTracker tracker;

    public final Context context;
    public final Executor executor;
    public final String prefix;
    public final Map<String, Long> diskCacheSizes;
    public final ConcurrentHashMap<String, DiskCacheManager> diskCaches = new ConcurrentHashMap<>();
    public final KeyedInstanceCache mmkvCaches;
    public final PrefsRegistry prefs;

    public PushConfig(Builder builder) {
        this.context = builder.context;
        this.executor = builder.executor;
        this.prefix = builder.prefix == null ? "" : builder.prefix;
        this.diskCacheSizes = new LinkedHashMap<>(builder.diskCacheSizes);
        this.mmkvCaches = new KeyedInstanceCache(context, prefix);
        this.prefs = new PrefsRegistry(context, prefix);
    }

    /**
     * The disk cache of that name, in the app's cache folder under the prefix; made on first use.
     */
    public DiskCacheManager getDiskCache(String name) {
        DiskCacheManager cache = diskCaches.get(name);
        if (cache == null) {
            synchronized (diskCaches) {
                cache = diskCaches.get(name);
                if (cache == null) {
                    Long size = diskCacheSizes.get(name);
                    cache = new DiskCacheManager(executor, new File(context.getCacheDir(), prefix + name),
                            size != null ? size : DEFAULT_DISK_CACHE_SIZE);
                    diskCaches.put(name, cache);
                }
            }
        }
        return cache;
    }

    /**
     * The first disk cache the builder declared.
     */
    public DiskCacheManager getCache() {
        String name = diskCacheSizes.isEmpty() ? "" : diskCacheSizes.keySet().iterator().next();
        return getDiskCache(name);
    }

    public DiskCacheManager getAdCacheStore() {
        return getCache();
    }

    public DiskCacheManager getSettings(String name) {
        return getDiskCache(name);
    }

    /**
     * The MMKV store of that name under the prefix; an empty name gives the app's default store.
     */
    public AdMmkvCache getMmkvCache(String name) {
        if (name == null || name.isEmpty()) {
            return mmkvCaches.getDefault();
        }
        return mmkvCaches.getWithPrefix(name);
    }

    public AdMmkvCache getHistory(String name) {
        return getMmkvCache(name);
    }

    public AdMmkvCache getAdCache() {
        return getMmkvCache(AD_CACHE);
    }

    public AdMmkvCache getRequestQueue() {
        return getMmkvCache(REQUEST_QUEUE);
    }

    public AdMmkvCache getPushSettings() {
        return getMmkvCache(SETTINGS);
    }

    /**
     * The part's SharedPreferences file, named by the app's package.
     */
    public PushDisplay getDisplay() {
        return prefs.getDefaultPrefs();
    }

    /*
     * The part's record stores. No store of these kinds is configured for any part, and nothing
     * reads them.
     */

    public OfflineAdStore getFetcherA() {
        return null;
    }

    public OfflineAdStore getFetcherB() {
        return null;
    }

    public OfflineAdStore getFetcherC() {
        return null;
    }

    public OfflineAdStore getFetcherD() {
        return null;
    }

    public OfflineAdStore getSender() {
        return null;
    }

    public OfflineAdStore getReceiver() {
        return null;
    }

    public OfflineAdStore getCallback() {
        return null;
    }

    public OfflineAdStore getLog() {
        return null;
    }

    /**
     * The settings shared by every part; made on first use.
     */
    public static PushTracker getTracker() {
        if (tracker == null) {
            synchronized (PushConfig.class) {
                if (tracker == null) {
                    tracker = new PushTracker(AppContextHolder.getContext());
                }
            }
        }
        return tracker;
    }

    public static PushTracker getSettings() {
        return getTracker();
    }

    public static class Builder {

        public Context context;
        public Executor executor;
        public String prefix;
        public final Map<String, Long> diskCacheSizes = new LinkedHashMap<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setNetworkExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            return setNetworkExecutor(executor);
        }

        public Builder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setType(String type) {
            return setPrefix(type);
        }

        public Builder addDiskCache(String name, long maxSize) {
            diskCacheSizes.put(name, maxSize);
            return this;
        }

        public Builder setCache(String name, long maxSize) {
            return addDiskCache(name, maxSize);
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }

    public static class PushConfigBuilder extends Builder {
    }
}
