// Stand-in for ExoPlayer's MediaItem: a URI with an optional media id and cache key, its metadata and
// its clipping (where playback of the item ends).
package com.google.android.exoplayer2;

import android.net.Uri;

import androidx.annotation.Nullable;

public final class MediaItem {

    public static final String DEFAULT_MEDIA_ID = "";

    public final String mediaId;

    @Nullable
    public final LocalConfiguration localConfiguration;

    public final MediaMetadata mediaMetadata;

    public final ClippingConfiguration clippingConfiguration;

    MediaItem(String mediaId, @Nullable LocalConfiguration localConfiguration, MediaMetadata mediaMetadata,
              ClippingConfiguration clippingConfiguration) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.clippingConfiguration = clippingConfiguration;
    }

    public static MediaItem fromUri(String uri) {
        return new Builder().setUri(uri).build();
    }

    public static MediaItem fromUri(Uri uri) {
        return new Builder().setUri(uri).build();
    }

    public Builder buildUpon() {
        Builder builder = new Builder().setMediaId(mediaId).setMediaMetadata(mediaMetadata)
                .setClippingConfiguration(clippingConfiguration);
        if (localConfiguration != null) {
            builder.setUri(localConfiguration.uri).setCustomCacheKey(localConfiguration.customCacheKey);
        }
        return builder;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) obj;
        // Only mediaId and the load configuration are compared here, so items that differ only in
        // metadata or clipping are equal; ExoPlayer's MediaItem also compares those fields.
        return mediaId.equals(other.mediaId)
                && (localConfiguration == null ? other.localConfiguration == null
                : localConfiguration.equals(other.localConfiguration));
    }

    @Override
    public int hashCode() {
        return 31 * mediaId.hashCode() + (localConfiguration != null ? localConfiguration.hashCode() : 0);
    }

    /**
     * Where the item is loaded from.
     */
    public static final class LocalConfiguration {

        public final Uri uri;

        @Nullable
        public final String customCacheKey;

        LocalConfiguration(Uri uri, @Nullable String customCacheKey) {
            this.uri = uri;
            this.customCacheKey = customCacheKey;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof LocalConfiguration)) {
                return false;
            }
            LocalConfiguration other = (LocalConfiguration) obj;
            return uri.equals(other.uri)
                    && (customCacheKey == null ? other.customCacheKey == null : customCacheKey.equals(other.customCacheKey));
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }
    }

    /**
     * The part of the media that is played: from startPositionMs to endPositionMs
     * (C.TIME_END_OF_SOURCE: to the end of the media).
     */
    public static final class ClippingConfiguration {

        public static final ClippingConfiguration UNSET = new Builder().build();

        public final long startPositionMs;
        public final long endPositionMs;

        ClippingConfiguration(Builder builder) {
            this.startPositionMs = builder.startPositionMs;
            this.endPositionMs = builder.endPositionMs;
        }

        public static final class Builder {

            private long startPositionMs;
            private long endPositionMs = C.TIME_END_OF_SOURCE;

            /**
             * No range check here; ExoPlayer rejects a negative start position with
             * IllegalArgumentException.
             */
            public Builder setStartPositionMs(long startPositionMs) {
                this.startPositionMs = startPositionMs;
                return this;
            }

            /**
             * No range check here; ExoPlayer accepts only a non-negative end or
             * C.TIME_END_OF_SOURCE and throws IllegalArgumentException otherwise.
             */
            public Builder setEndPositionMs(long endPositionMs) {
                this.endPositionMs = endPositionMs;
                return this;
            }

            public ClippingConfiguration build() {
                return new ClippingConfiguration(this);
            }
        }
    }

    public static final class Builder {

        @Nullable
        private String mediaId;
        @Nullable
        private Uri uri;
        @Nullable
        private String customCacheKey;
        private MediaMetadata mediaMetadata = MediaMetadata.EMPTY;
        private ClippingConfiguration clippingConfiguration = ClippingConfiguration.UNSET;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setUri(@Nullable String uri) {
            return setUri(uri == null ? null : Uri.parse(uri));
        }

        public Builder setUri(@Nullable Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setCustomCacheKey(@Nullable String customCacheKey) {
            this.customCacheKey = customCacheKey;
            return this;
        }

        public Builder setMediaMetadata(MediaMetadata mediaMetadata) {
            this.mediaMetadata = mediaMetadata;
            return this;
        }

        public Builder setClippingConfiguration(ClippingConfiguration clippingConfiguration) {
            this.clippingConfiguration = clippingConfiguration;
            return this;
        }

        public MediaItem build() {
            LocalConfiguration configuration = uri == null ? null : new LocalConfiguration(uri, customCacheKey);
            String id = mediaId != null ? mediaId : DEFAULT_MEDIA_ID;
            return new MediaItem(id, configuration, mediaMetadata, clippingConfiguration);
        }
    }
}
