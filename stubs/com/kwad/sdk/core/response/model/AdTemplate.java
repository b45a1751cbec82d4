// Stand-in for the Kuaishou (kwad) ad SDK's ad response: the ads it holds and whether its page
// view was reported.
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

public class AdTemplate {
    public List<AdInfo> adInfoList = new ArrayList<>();
    public boolean mPvReported;
}
