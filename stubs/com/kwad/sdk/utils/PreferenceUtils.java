// Stand-in for the Kuaishou (kwad) ad SDK's preference store of the splash show record.
package com.kwad.sdk.utils;

import android.content.Context;

public final class PreferenceUtils {
    private static final String PREFS = "ksadsdk_splash";
    private static final String KEY_SPLASH_SHOW_RECORD = "splash_show_record";

    private PreferenceUtils() {
    }

    public static void saveSplashShowRecord(Context context, String json) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SPLASH_SHOW_RECORD, json).apply();
    }

    /** The saved record, or null when none is saved. */
    public static String loadSplashShowRecord(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SPLASH_SHOW_RECORD, null);
    }
}
