// Stand-in for ExoPlayer's DefaultMediaSourceFactory: pairs an item with the data source factory it
// would load from. Nothing is loaded.
package com.google.android.exoplayer2.source;

import android.content.Context;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

public final class DefaultMediaSourceFactory implements MediaSourceFactory {

    private final DataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(Context context) {
        this(new DefaultDataSource.Factory(context));
    }

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * The extractors for a subtitle format; the stand-in parses nothing, so there are none.
     */
    public static Extractor[] a(Format format) {
        return new Extractor[0];
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        if (mediaItem.localConfiguration == null) {
            throw new NullPointerException("MediaItem has no URI");
        }
        return new Source(mediaItem, dataSourceFactory);
    }

    private static final class Source implements MediaSource {

        private final MediaItem mediaItem;
        final DataSource.Factory dataSourceFactory;

        Source(MediaItem mediaItem, DataSource.Factory dataSourceFactory) {
            this.mediaItem = mediaItem;
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public MediaItem getMediaItem() {
            return mediaItem;
        }
    }
}
