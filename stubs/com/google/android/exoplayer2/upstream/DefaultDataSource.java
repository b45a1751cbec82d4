// Stand-in for ExoPlayer's DefaultDataSource (files, assets and network); it reads nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

public final class DefaultDataSource implements DataSource {

    final Context context;

    public DefaultDataSource(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Nullable
    @Override
    public Uri getUri() {
        // Always null here, since this stub has no way to open a source; ExoPlayer's gives the
        // opened URI.
        return null;
    }

    public static final class Factory implements DataSource.Factory {

        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public DefaultDataSource createDataSource() {
            return new DefaultDataSource(context);
        }
    }
}
