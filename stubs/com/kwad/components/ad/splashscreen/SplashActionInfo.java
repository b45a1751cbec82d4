// Stand-in for the Kuaishou (kwad) ad SDK's texts of a splash ad's interactive part: the title
// (the ad's description) and the action text.
package com.kwad.components.ad.splashscreen;

import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class SplashActionInfo {
    public String title;
    public String actionText;

    /** actionType: which interactive part the texts are for, as the caller numbers it. */
    public static SplashActionInfo create(AdTemplate adTemplate, AdInfo adInfo, ApkDownloadHelper apkDownloadHelper, int actionType) {
        SplashActionInfo info = new SplashActionInfo();
        if (adInfo != null && adInfo.adBaseInfo != null) {
            info.title = adInfo.adBaseInfo.adDescription;
            info.actionText = adInfo.adBaseInfo.adActionDescription;
        }
        return info;
    }
}
