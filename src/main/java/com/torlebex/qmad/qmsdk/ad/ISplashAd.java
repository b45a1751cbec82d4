/*
 * Splash ad contract: show into a container view, bind a listener, and follow host pause and
 * resume.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.view.ViewGroup;

public interface ISplashAd extends IQMAd {

    void setSplashAdListener(QMSplashAdListener adListener);

    void showSplash(ViewGroup adContainer, QMSplashAdListener adListener);

    void onResume();

    void onPause();

}
