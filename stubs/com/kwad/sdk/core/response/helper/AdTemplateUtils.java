// Stand-in for the Kuaishou (kwad) ad SDK's helper that checks an ad response.
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdTemplate;

public final class AdTemplateUtils {
    private AdTemplateUtils() {
    }

    /** A click means something only when the response holds an ad. */
    public static boolean isClickAllowed(AdTemplate adTemplate) {
        return adTemplate != null && adTemplate.adInfoList != null && !adTemplate.adInfoList.isEmpty();
    }
}
