/*
 * Splash ad wrapper that accepts a KMSplashAd interaction listener for ADx events.
 */
package com.dalsavel.mobad.ads;

/**
 * 封装ADx广告
 */
public interface AdxSplashAd {

    void setAdxInteractionListener(KMSplashAd.AdInteractionListener listener);
}
