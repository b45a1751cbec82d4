package com.dalsavel.mobad.cache.file;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The own ad SDK's preference files: one KMSpCache per file name, made on first use and kept.
 */
public class KMSpHelper {

    private static final KMSpHelper INSTANCE = new KMSpHelper();

    private final Map<String, KMSpCache> caches = new HashMap<>();

    public static KMSpHelper getInstance() {
        return INSTANCE;
    }

    public synchronized KMSpCache obtainSpCache(Context context, String sharedName) {
        KMSpCache cache = caches.get(sharedName);
        if (cache == null) {
            cache = new KMSpCache(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    sharedName);
            caches.put(sharedName, cache);
        }
        return cache;
    }
}
