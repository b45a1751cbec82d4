// Stand-in for ExoPlayer's FileDataSource; it reads nothing.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

public final class FileDataSource implements DataSource {

    @Nullable
    @Override
    public Uri getUri() {
        // Always null, since nothing can be opened here, unlike ExoPlayer's.
        return null;
    }

    public static final class Factory implements DataSource.Factory {

        @Override
        public FileDataSource createDataSource() {
            return new FileDataSource();
        }
    }
}
