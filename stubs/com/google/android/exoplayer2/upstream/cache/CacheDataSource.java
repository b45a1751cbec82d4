// Stand-in for ExoPlayer's CacheDataSource: reads through a cache in front of an upstream source.
// The stand-in player reads nothing, so it only keeps how it was set up.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

public final class CacheDataSource implements DataSource {

    public static final int FLAG_BLOCK_ON_CACHE = 1;

    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    public static final int FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS = 1 << 2;

    public final SimpleCache cache;

    @Nullable
    public final DataSource upstream;

    public final int flags;

    CacheDataSource(SimpleCache cache, @Nullable DataSource upstream, int flags) {
        this.cache = cache;
        this.upstream = upstream;
        this.flags = flags;
    }

    @Nullable
    @Override
    public Uri getUri() {
        // Passes on the upstream's URI, which is null with this stub's DefaultDataSource and
        // FileDataSource, rather than the URI this source opened, as ExoPlayer's does.
        return upstream != null ? upstream.getUri() : null;
    }

    public static final class Factory implements DataSource.Factory {

        @Nullable
        private SimpleCache cache;
        @Nullable
        private DataSource.Factory upstreamDataSourceFactory;
        private DataSource.Factory cacheReadDataSourceFactory = new FileDataSource.Factory();
        @Nullable
        private CacheDataSink.Factory cacheWriteDataSinkFactory;
        private int flags;

        public Factory setCache(SimpleCache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(@Nullable DataSource.Factory upstreamDataSourceFactory) {
            this.upstreamDataSourceFactory = upstreamDataSourceFactory;
            return this;
        }

        /**
         * createDataSource never uses the cache read source factory or write sink factory here,
         * whereas ExoPlayer's builds them into the source.
         */
        public Factory setCacheReadDataSourceFactory(DataSource.Factory cacheReadDataSourceFactory) {
            this.cacheReadDataSourceFactory = cacheReadDataSourceFactory;
            return this;
        }

        public Factory setCacheWriteDataSinkFactory(@Nullable CacheDataSink.Factory cacheWriteDataSinkFactory) {
            this.cacheWriteDataSinkFactory = cacheWriteDataSinkFactory;
            return this;
        }

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        @Override
        public CacheDataSource createDataSource() {
            if (cache == null) {
                throw new NullPointerException("cache");
            }
            DataSource upstream = upstreamDataSourceFactory != null ? upstreamDataSourceFactory.createDataSource() : null;
            return new CacheDataSource(cache, upstream, flags);
        }
    }
}
