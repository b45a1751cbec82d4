// Stand-in for the Pangle (CSJ, "TT") ad SDK's compliance information of an app ad.
package com.bytedance.sdk.openadsdk;

public interface ComplianceInfo {
    String getAppName();

    String getDeveloperName();
}
