/*
 * A view model that holds no state of its own and passes each call to the shared SplashADManager
 * singleton. Loading, showing the ad into a container, status and timing queries, listener
 * registration and teardown therefore all act on that one manager instance. Any two SplashModel
 * objects see the same results.
 */
package com.torlebex.qmad.qmsdk.splash.model;

import android.widget.FrameLayout;

import com.torlebex.qmad.qmsdk.splash.IKMSplashAdListener;
import com.torlebex.qmad.qmsdk.splash.helper.SplashADManager;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import unnamed.BaseViewModel;

public class SplashModel extends BaseViewModel {

    /**
     * Looked up on each call rather than cached in a field, so this model never keeps its own
     * reference to the manager.
     */
    private SplashADManager getSplashADManager() {
        return SplashADManager.getInstance();
    }

    public void load(boolean isFromBackToFront) {
        getSplashADManager().load(isFromBackToFront);
    }

    public void showAd(FrameLayout mAdContainer) {
        getSplashADManager().showAd(mAdContainer);
    }

    public AdResponseWrapper getAdData() {
        return getSplashADManager().getAdData();
    }

    public int getRequestAdStatus() {
        return getSplashADManager().getRequestAdStatus();
    }

    public boolean isAdCompliance() {
        // Fetches the singleton directly instead of through the helper, which gives the same
        // instance.
        return SplashADManager.getInstance().isAdCompliance();
    }

    public void setmTargetPage(int targetPage) {
        getSplashADManager().setmTargetPage(targetPage);
    }

    /**
     * 获取Fragment内部等待的时间
     */
    public long getFragmentWaitTime() {
        return getSplashADManager().getFragmentWaitTime();
    }

    public int getSkipTime() {
        return getSplashADManager().getAdSkipTime();
    }

    public void setIkmSplashAdListener(IKMSplashAdListener ikmSplashAdListener) {
        getSplashADManager().setIkmSplashAdListener(ikmSplashAdListener);
    }

    /**
     * Teardown is sent to the shared manager, not to anything owned by this model.
     */
    public void onDestroy() {
        getSplashADManager().onDestroy();
    }
}
