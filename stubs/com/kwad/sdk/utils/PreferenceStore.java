// Stand-in for the Kuaishou (kwad) ad SDK's preference store of the session record.
package com.kwad.sdk.utils;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;

public final class PreferenceStore {
    private static final String PREFS = "ksadsdk_session";
    private static final String KEY_SESSION_RECORD = "session_record";
    private static volatile Context lastContext;

    private PreferenceStore() {
    }

    public static void saveSessionRecord(Context context, String json) {
        if (context == null) {
            return;
        }
        lastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SESSION_RECORD, json).apply();
    }

    /** The saved record, or null when none is saved or no context is known yet. */
    public static String loadSessionRecord() {
        Context context = KsAdSDK.getContext() != null ? KsAdSDK.getContext() : lastContext;
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SESSION_RECORD, null);
    }
}
