/*
 * Keeps one AdMmkvCache per string key, creating it on the first request and returning the same
 * instance afterwards. Keys can be given directly, built from the stored prefix, or taken from the
 * package name.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义key的内存变量缓存
 */
public class KeyedInstanceCache {
    public ConcurrentHashMap<String, AdMmkvCache> cache;
    public Context context;
    public String prefix;

    public KeyedInstanceCache(Context context, String prefix) {
        this.context = context;
        this.prefix = prefix;
    }

    /**
     * The map is created lazily on first use, and a key seen before returns the stored instance.
     * For example, with prefix "ad_", getWithPrefix("x") and getOrCreate("ad_x") share one
     * instance.
     */
    public final AdMmkvCache getOrCreate(String key) {
        AdMmkvCache c;
        if ((cache != null) && cache.containsKey(key)) {
            c = cache.get(key);
        } else {
            if (cache == null) {
                cache = new ConcurrentHashMap<String, AdMmkvCache>();
            }
            c = new AdMmkvCache(key);
            cache.put(key, c);
        }
        return c;
    }

    public AdMmkvCache getWithPrefix(String subKey) {
        return getOrCreate(prefix + subKey);
    }

    public AdMmkvCache getDefault() {
        return getOrCreate(context.getPackageName());
    }
}
