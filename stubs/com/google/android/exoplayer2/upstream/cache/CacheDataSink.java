// Stand-in for ExoPlayer's CacheDataSink: how data read from the network would be written to the
// cache (fragment size); the stand-in player writes nothing.
package com.google.android.exoplayer2.upstream.cache;

import androidx.annotation.Nullable;

public final class CacheDataSink {

    public static final long DEFAULT_FRAGMENT_SIZE = 5 * 1024 * 1024;

    public final SimpleCache cache;

    public final long fragmentSize;

    CacheDataSink(SimpleCache cache, long fragmentSize) {
        this.cache = cache;
        this.fragmentSize = fragmentSize;
    }

    public static final class Factory {

        @Nullable
        private SimpleCache cache;
        private long fragmentSize = DEFAULT_FRAGMENT_SIZE;

        public Factory setCache(SimpleCache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setFragmentSize(long fragmentSize) {
            this.fragmentSize = fragmentSize;
            return this;
        }

        public CacheDataSink createDataSink() {
            if (cache == null) {
                throw new NullPointerException("cache");
            }
            return new CacheDataSink(cache, fragmentSize);
        }
    }
}
