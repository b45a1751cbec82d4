package com.dalsavel.mobad.ads;

/**
 * Hears how opening an ad's WeChat mini program went: WeChat is not installed, or whether WeChat
 * took the request.
 */
public interface LaunchMinProgramCallback {

    void WXNotInstalled();

    void onResult(boolean success);
}
