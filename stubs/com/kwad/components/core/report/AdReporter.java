// Stand-in for the Kuaishou (kwad) ad SDK's show reporter: marks the ad's page view as reported. The
// reports go to Kuaishou's servers, which the stand-in cannot reach, so they are written to logcat.
package com.kwad.components.core.report;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.report.ReportExtras;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class AdReporter {
    private static final String TAG = "AdReporter";
    private static final AdReporter INSTANCE = new AdReporter();

    private AdReporter() {
    }

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportImpression(AdTemplate adTemplate, ReportExtras extras) {
        markShown(adTemplate, "impression");
    }

    public void reportAdShow(AdTemplate adTemplate, ReportExtras extras) {
        markShown(adTemplate, "show" + (extras != null ? " source " + extras.reportSource : ""));
    }

    private void markShown(AdTemplate adTemplate, String what) {
        if (adTemplate != null) {
            adTemplate.mPvReported = true;
        }
        Logger.d(TAG, what);
    }
}
