/*
 * Provides a page ad manager that does nothing. Every setter and lifecycle call returns at once,
 * buildPage returns null and every boolean query returns false. The reader therefore acts as if no
 * bottom ad is shown, none is forced hidden, and no countdown is running. The class is
 * package-private, so it can be created only from this package.
 */
package com.torlebex.qmreader.bridge.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;

class DefaultPageAdManagerBridge implements IPageAdManagerBridge {


    /**
     * The activity is not stored, so an instance holds no state and needs no cleanup.
     */
    public DefaultPageAdManagerBridge(Activity activity) {
    }

    @Override
    public void setAdLoadListener(IAdLoadBridgeListener listener) {
    }

    /**
     * Always returns null whatever the screen size, chapter id or VIP flag, so callers must handle
     * a missing page view.
     */
    @Override
    public View buildPage(int screenSize, String cid, boolean isPageScroll, boolean isFullIsTxtPage, boolean isUserVip) {
        return null;
    }

    @Override
    public void setIsBookRecommendRange(boolean isBookRecommendRange) {
    }

    @Override
    public void loadReaderAdConfig(String epubBookId) {
    }

    /**
     * Returning false tells callers not to show a bottom ad view.
     */
    @Override
    public boolean isShowBottomView() {
        return false;
    }

    @Override
    public void setBannerView(Activity activity, ViewGroup bannerView) {
    }

    @Override
    public void bottomAdViewStatus(boolean isShow) {
    }

    @Override
    public void destroyBottomAdHandler() {
    }

    @Override
    public void setAutoReadMode(boolean isAutoRead) {
    }

    @Override
    public void onSwitchPageAnimationFinish(int position) {
    }

    @Override
    public void advertisingSwitch(int advertisingSwitch) {
    }

    /**
     * There is nothing to release, so onDestroy and destroyBottomAdHandler are safe to call in any
     * order or more than once.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void displayAdOnCondition(boolean haveBookOpen) {
    }

    @Override
    public void unDisplayAd() {
    }

    @Override
    public void displayAd() {
    }

    @Override
    public void closeBottomAd() {
    }

    @Override
    public boolean isHideBottomAD() {
        return false;
    }

    @Override
    public void updateBaiduExtraField(BaiduExtraFieldBridgeEntity baiduExtraFieldEntity) {
    }

    /**
     * No timer exists, so the countdown is never reported as running.
     */
    @Override
    public boolean isCountDownTiming() {
        return false;
    }

    /**
     * The requested video time is ignored.
     */
    @Override
    public void loadNoadRewardVideo(int videoTime) {
    }

    @Override
    public void resetOpenTime() {
    }
}
