// Stand-in for the Kuaishou (kwad) ad SDK's helper that reads an ad's interactive settings.
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdMatrixInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class AdMatrixInfoUtils {
    private AdMatrixInfoUtils() {
    }

    /** The rotate settings of the response's first ad; empty ones (no axis watched) when it has none. */
    public static AdMatrixInfo.RotateInfo getRotateInfo(AdTemplate adTemplate) {
        AdInfo adInfo = AdInfoUtils.getAdInfo(adTemplate);
        if (adInfo.adMatrixInfo == null || adInfo.adMatrixInfo.rotateInfo == null) {
            return new AdMatrixInfo.RotateInfo();
        }
        return adInfo.adMatrixInfo.rotateInfo;
    }
}
