// Stand-in for the Pangle (CSJ, "TT") ad SDK's privacy controller: the host overrides what the SDK
// may read about the device. The defaults let the SDK read what it asks for and give no OAID.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }
}
