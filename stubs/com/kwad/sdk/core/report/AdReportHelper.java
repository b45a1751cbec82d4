// Stand-in for the Kuaishou (kwad) ad SDK's report sender. The reports go to Kuaishou's servers,
// which the stand-in cannot reach, so they are written to logcat.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

public final class AdReportHelper {
    private static final String TAG = "AdReportHelper";

    private AdReportHelper() {
    }

    public static void reportAction(AdTemplate adTemplate, int actionType, ReportExtras extras) {
        Logger.d(TAG, "action " + actionType);
    }

    public static void reportSensorUnavailable(AdTemplate adTemplate) {
        Logger.d(TAG, "sensor unavailable");
    }

    public static void reportAdClick(AdTemplate adTemplate, ReportExtras extras, JSONObject extraData) {
        Logger.d(TAG, "click" + (extras != null && extras.touchCoords != null ? " at " + extras.touchCoords : ""));
    }
}
