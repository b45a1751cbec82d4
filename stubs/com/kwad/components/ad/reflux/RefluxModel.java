// Stand-in for the Kuaishou (kwad) ad SDK's content of a reflux (recommendation) card, taken from
// the ad it shows.
package com.kwad.components.ad.reflux;

import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.helper.AdMaterialUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class RefluxModel {
    public String title;
    public String appName;
    public String appDesc;
    public String appIconUrl;
    public String imageUrl;
    public String downloadBtnText;
    public String downloadBtnSubText;
    /** Where the card is shown, sent with its reports. */
    public int reportSource;
    public ApkDownloadHelper mApkDownloadHelper;
    private final AdTemplate adTemplate;

    public RefluxModel(AdTemplate adTemplate, int reportSource) {
        this.adTemplate = adTemplate;
        this.reportSource = reportSource;
        this.mApkDownloadHelper = new ApkDownloadHelper(adTemplate);
        AdInfo adInfo = AdInfoUtils.getAdInfo(adTemplate);
        AdInfo.AdBaseInfo base = adInfo.adBaseInfo != null ? adInfo.adBaseInfo : new AdInfo.AdBaseInfo();
        this.title = base.adDescription;
        this.appName = base.appName;
        this.appDesc = base.appDescription;
        this.appIconUrl = base.appIconUrl;
        this.imageUrl = AdMaterialUtils.getMaterialFeature(adInfo).materialUrl;
        this.downloadBtnText = base.adActionDescription;
    }

    public AdTemplate getAdTemplate() {
        return adTemplate;
    }
}
