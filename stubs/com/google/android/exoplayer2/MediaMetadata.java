// Stand-in for ExoPlayer's MediaMetadata: title and artwork bytes of a media item.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

/**
 * No equals here, so only the same instance is equal; ExoPlayer's MediaMetadata compares field
 * values.
 */
public final class MediaMetadata {

    public static final MediaMetadata EMPTY = new Builder().build();

    @Nullable
    public final CharSequence title;

    @Nullable
    public final byte[] artworkData;

    MediaMetadata(Builder builder) {
        this.title = builder.title;
        this.artworkData = builder.artworkData;
    }

    public static final class Builder {

        @Nullable
        private CharSequence title;
        @Nullable
        private byte[] artworkData;

        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setArtworkData(@Nullable byte[] artworkData) {
            this.artworkData = artworkData;
            return this;
        }

        public MediaMetadata build() {
            return new MediaMetadata(this);
        }
    }
}
