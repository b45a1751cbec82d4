// Stand-in for the Kuaishou (kwad) ad SDK's listener of an ad page coming into and out of view.
package com.kwad.sdk.core.visible;

public interface ScreenStateListener {
    void onVisible();

    void onHidden();
}
