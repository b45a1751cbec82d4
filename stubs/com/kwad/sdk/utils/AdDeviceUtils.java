// Stand-in for the Kuaishou (kwad) ad SDK's device helpers.
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.kwad.sdk.api.KsAdSDK;

public final class AdDeviceUtils {
    private AdDeviceUtils() {
    }

    /** Whether the screen is in portrait, read from the app's configuration once the SDK is initialised. */
    public static boolean isPortrait() {
        Context context = KsAdSDK.getContext();
        Configuration configuration = context != null
                ? context.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
