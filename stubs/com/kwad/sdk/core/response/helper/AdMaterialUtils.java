// Stand-in for the Kuaishou (kwad) ad SDK's helper that reads an ad's materials.
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;

public final class AdMaterialUtils {
    private AdMaterialUtils() {
    }

    /** The ad's first material; an empty one when the ad has none. */
    public static AdInfo.MaterialFeature getMaterialFeature(AdInfo adInfo) {
        if (adInfo == null || adInfo.materialFeatureList == null || adInfo.materialFeatureList.isEmpty()) {
            return new AdInfo.MaterialFeature();
        }
        return adInfo.materialFeatureList.get(0);
    }
}
