// Stand-in for the Kuaishou (kwad) ad SDK's local count of splash ads shown.
package com.kwad.components.ad.splashscreen.local;

import android.content.Context;
import android.content.SharedPreferences;

public final class SplashLocalStatistics {
    private static final String PREFS = "ksadsdk_splash";
    private static final String KEY_SHOW_COUNT = "splash_show_count";

    private SplashLocalStatistics() {
    }

    public static synchronized void recordShow(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_SHOW_COUNT, prefs.getInt(KEY_SHOW_COUNT, 0) + 1).apply();
    }
}
