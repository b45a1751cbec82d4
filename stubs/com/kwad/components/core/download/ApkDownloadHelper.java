// Stand-in for the Kuaishou (kwad) ad SDK's download helper of an app ad: it is handed along with a
// click so the click can start the advertised app's download. The stand-in downloads nothing and
// only keeps the ad it belongs to.
package com.kwad.components.core.download;

import com.kwad.sdk.core.response.model.AdTemplate;

public class ApkDownloadHelper {
    private final AdTemplate adTemplate;

    public ApkDownloadHelper(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }

    public AdTemplate getAdTemplate() {
        return adTemplate;
    }
}
