// Stand-in for ExoPlayer's MediaSourceFactory.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSourceFactory {

    MediaSource createMediaSource(MediaItem mediaItem);
}
