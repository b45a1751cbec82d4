// Stand-in for the Kuaishou (kwad) ad SDK's listener of taps on the parts of an interstitial ad.
package com.kwad.components.ad.interstitial.view;

import android.view.View;

public interface InterstitialViewListener {
    /** true: the coming tap only informs the listener and does not count as an ad click. */
    void setCallbackOnly(boolean callbackOnly);

    void setContainerView(View containerView);

    void onRootClick();

    void onCloseOuterClick();

    void onAppDownloadBtnClick();

    void onPlayEndClick();

    void onDownloadBtnClick();

    void onDownloadContainerClick();

    void onVideoContainerClick();

    void onFirstFrameClick();

    void onAppIconClick();

    void onAppTitleClick();

    void onAppDescClick();

    void onLogoClick();

    void onNameClick();

    void onDescClick();

    void onMuteChanged(boolean muted);
}
