// Stand-in for ExoPlayer's cache ContentMetadata: values stored with a cached resource.
package com.google.android.exoplayer2.upstream.cache;

import androidx.annotation.Nullable;

public interface ContentMetadata {

    @Nullable
    String get(String key, @Nullable String defaultValue);

    long get(String key, long defaultValue);
}
