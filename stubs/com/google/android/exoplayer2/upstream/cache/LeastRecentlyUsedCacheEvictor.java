// Stand-in for ExoPlayer's LeastRecentlyUsedCacheEvictor: keeps a cache under a size by dropping the
// least recently used media. The stand-in cache holds no media, so it only keeps the size.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {

    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    @Override
    public boolean requiresCacheSpanTouches() {
        return true;
    }
}
