// Stand-in for ExoPlayer's CacheEvictor: decides what a cache drops when it is full.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {

    /**
     * Whether the evictor wants the cache's content flushed when the cache is released.
     */
    boolean requiresCacheSpanTouches();
}
