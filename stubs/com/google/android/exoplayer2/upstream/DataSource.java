// Stand-in for ExoPlayer's DataSource: the stand-in player reads no data, so a data source only
// names the URI it was opened on.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface DataSource {

    @Nullable
    Uri getUri();

    interface Factory {

        DataSource createDataSource();
    }
}
