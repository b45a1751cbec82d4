/*
 * Manages the ads on reader pages and the bottom banner. Callers give it a load listener and a
 * banner container, build page views with buildPage, and switch ad display on or off as reading
 * state changes. onDestroy and destroyBottomAdHandler end its work.
 */
package com.torlebex.qmreader.bridge.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;

public interface IPageAdManagerBridge {

    void setAdLoadListener(IAdLoadBridgeListener listener);

    /**
     * May return null, as the default implementation does, so callers must check before adding the
     * view.
     */
    View buildPage(int screenSize, String cid, boolean isPageScroll, boolean isFullIsTxtPage, boolean isUserVip);

    void setIsBookRecommendRange(boolean isRepeatOpenBook);

    void loadReaderAdConfig(String epubBookId);

    boolean isShowBottomView();

    void setBannerView(Activity activity, ViewGroup bannerContainerRefs);

    void bottomAdViewStatus(boolean isShowBanner);

    void destroyBottomAdHandler();

    void setAutoReadMode(boolean isUserOpenMenu);

    void onSwitchPageAnimationFinish(int pagePositionMode);

    void advertisingSwitch(int advertisingSwitch);

    void onDestroy();

    /**
     * Shows ads only when the boolean condition allows it, unlike displayAd, which resumes them
     * with no condition.
     */
    void displayAdOnCondition(boolean isBookVipCloset);

    /**
     * 停止展示广告
     */
    void unDisplayAd();

    /**
     * 再次展示广告
     */
    void displayAd();

    void closeBottomAd();

    /**
     * 一些妖孽情况下防止BannerContainer不处理状态切换底部又曝光广告
     */
    boolean isHideBottomAD();

    void updateBaiduExtraField(BaiduExtraFieldBridgeEntity baiduExtraFieldEntity);

    /**
     * Reports whether a timer is running; resetOpenTime restarts that timing.
     */
    boolean isCountDownTiming();

    /**
     * Deprecated, so new callers should not rely on it.
     */
    @Deprecated
    void loadNoadRewardVideo(int videoTime);

    /**
     * 重置计时
     */
    void resetOpenTime();
}
