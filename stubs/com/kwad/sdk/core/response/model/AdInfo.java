// Stand-in for the Kuaishou (kwad) ad SDK's description of one ad: its texts, splash settings,
// preload id, materials and interactive (matrix) settings.
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    /** Null when the ad has no splash settings. */
    public AdSplashInfo adSplashInfo;
    public AdPreloadInfo adPreloadInfo = new AdPreloadInfo();
    public List<MaterialFeature> materialFeatureList = new ArrayList<>();
    public AdMatrixInfo adMatrixInfo = new AdMatrixInfo();

    public static class AdBaseInfo {
        public String adDescription;
        public String adActionDescription;
        public String adSourceDescription;
        public String appName;
        public String appDescription;
        public String appIconUrl;
        public String corporationName;
        public String clickUrl;
    }

    public static class AdSplashInfo {
        /** 0 hides the ad logo; any other value shows it. */
        public int logoPosition;
    }

    public static class AdPreloadInfo {
        /** Key of the material cached before the ad is shown; null when nothing was preloaded. */
        public String preloadId;
    }

    public static class MaterialFeature {
        public String materialUrl;
        /** 0 for a foreground picture; any other value for a background one. */
        public int source;
    }
}
