// Stand-in for the Kuaishou (kwad) ad SDK's privacy controller: the host overrides what the SDK
// may read about the device. The defaults let the SDK read what it asks for and give no ids.
package com.kwad.sdk.api;

public abstract class KsCustomController {

    public String getMacAddress() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean canReadLocation() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }
}
