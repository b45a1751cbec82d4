// Stand-in for the Kuaishou (kwad) ad SDK's helper that reads an ad response.
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class AdInfoUtils {
    private AdInfoUtils() {
    }

    /** The first ad of the response; an empty AdInfo when there is none. */
    public static AdInfo getAdInfo(AdTemplate adTemplate) {
        if (adTemplate == null || adTemplate.adInfoList == null || adTemplate.adInfoList.isEmpty()) {
            return new AdInfo();
        }
        return adTemplate.adInfoList.get(0);
    }
}
