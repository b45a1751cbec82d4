// Stand-in for ExoPlayer's MediaSource: the item a player was given and where its data comes from.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {

    MediaItem getMediaItem();
}
