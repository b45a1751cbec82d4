// Stand-in for the Kuaishou (kwad) ad SDK's store of the splash show record (saved through
// PreferenceUtils).
package com.kwad.components.ad.splashscreen.local;

import android.content.Context;

import com.kwad.sdk.utils.PreferenceUtils;

public final class SplashShowRecordStore {
    private SplashShowRecordStore() {
    }

    /** The saved record, or null when none is saved or there is no context. */
    public static SplashShowRecord load(Context context) {
        if (context == null) {
            return null;
        }
        return SplashShowRecord.fromJson(PreferenceUtils.loadSplashShowRecord(context));
    }
}
