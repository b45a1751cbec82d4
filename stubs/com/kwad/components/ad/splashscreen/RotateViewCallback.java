// Stand-in for the Kuaishou (kwad) ad SDK's callback through which a splash page drives the
// "rotate the phone" view of its ad.
package com.kwad.components.ad.splashscreen;

public interface RotateViewCallback {
    void showRotateView();

    void refreshRotate();

    void setActionText(String text);
}
