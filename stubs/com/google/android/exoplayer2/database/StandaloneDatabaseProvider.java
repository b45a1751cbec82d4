// Stand-in for ExoPlayer's StandaloneDatabaseProvider: the app's own database for the cache index.
package com.google.android.exoplayer2.database;

import android.content.Context;

public final class StandaloneDatabaseProvider implements DatabaseProvider {

    private final Context context;

    public StandaloneDatabaseProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
