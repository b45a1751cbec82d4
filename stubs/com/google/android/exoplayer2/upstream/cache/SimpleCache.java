// Stand-in for ExoPlayer's SimpleCache: the folder a cache would keep media in. The stand-in player
// reads no media, so nothing is written to it.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.File;

public final class SimpleCache {

    private final File cacheDir;
    private final long maxBytes;
    private boolean released;

    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
        this.maxBytes = evictor instanceof LeastRecentlyUsedCacheEvictor
                ? ((LeastRecentlyUsedCacheEvictor) evictor).getMaxBytes() : Long.MAX_VALUE;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
