// Stand-in for ExoPlayer's Format: the stand-in player reads no media, so a format only names its
// MIME type.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public final class Format {

    @Nullable
    public final String id;

    @Nullable
    public final String sampleMimeType;

    public Format(@Nullable String id, @Nullable String sampleMimeType) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
    }
}
