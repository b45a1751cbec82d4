/*
 * Two deprecated helpers for ExoPlayer's MediaSourceFactory: one builds a source from a bare Uri,
 * the other returns its factory as given.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;

import java.util.List;

public final class MediaSourceUtils {
    @Deprecated
    public static MediaSource createMediaSourceFromUri(MediaSourceFactory mediaSourceFactory, Uri uri) {
        // The Uri is wrapped with MediaItem.fromUri before it reaches the factory.
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }

    @Deprecated
    public static MediaSourceFactory ignoreTrackList(MediaSourceFactory factory, @Nullable List trackList) {

        // The track list is ignored, whether or not it is null.
        return factory;
    }
}
