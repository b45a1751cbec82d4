package com.torlebex.qmad.reader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmreader.bridge.ad.IAdLoadBridgeListener;
import com.torlebex.qmreader.bridge.ad.IPageAdManagerBridge;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.ReaderAdLoader;

/**
 * The ad module's side of the reader's page ad manager: the reader's insert-page (in-chapter, or
 * scroll in scroll mode), chapter-end and bottom banner slots. When a book opens the slots' configs
 * are loaded from the app's own ad server, and each slot's loader asks the ad networks of the slot's
 * flow. A page asks for its insert-page ad every interval_page pages of the slot's policy, and on an
 * ad page between chapters; a chapter end asks for its chapter-end ad. With no ad the page goes on
 * without one and the slot's loader asks again; the bottom banner shows only while its slot has an
 * ad.
 */
public class ReaderPageAdManager implements IPageAdManagerBridge, AdConfigListener<AdEntity> {

    public static final String TAG = "ReaderPageAdManager";

    public final Activity activity;
    public final ReaderAdLoader insertLoader;
    public final ReaderAdLoader chapterEndLoader;
    public final ReaderAdLoader bottomLoader;
    public IAdLoadBridgeListener adLoadListener;
    public ViewGroup bannerContainer;
    public String bookId;
    public AdEntity insertConfig;
    /**
     * The page index that last asked for an insert-page ad (-1: none yet).
     */
    public int lastAskedPage = -1;
    public boolean displayed = true;
    public boolean bottomClosed;
    public boolean bottomHasAd;
    public boolean autoRead;
    private Position configInsertPosition;

    public ReaderPageAdManager(Activity activity) {
        this.activity = activity;
        insertLoader = newLoader(false);
        chapterEndLoader = newLoader(false);
        bottomLoader = newLoader(true);
    }

    private ReaderAdLoader newLoader(final boolean bottom) {
        ReaderAdLoader loader = new ReaderAdLoader(activity);
        loader.setLoadListener(new QMAdLoadListener<AdResponseWrapper>() {
            @Override
            public void onLoadSuccess(@NonNull List<AdResponseWrapper> ads) {
                if (bottom) {
                    bottomHasAd = true;
                }
                if (adLoadListener != null) {
                    adLoadListener.onAdSuccess();
                }
            }

            @Override
            public void onAdLoadedFail(@NonNull QMAdError error) {
                if (bottom) {
                    bottomHasAd = false;
                }
                if (adLoadListener != null) {
                    adLoadListener.onAdError(false);
                }
            }
        });
        return loader;
    }

    private Position insertPosition() {
        return AdUtil.isScrollMode() ? Position.BOOK_SCROLL_AD : Position.BOOK_IN_CHAPTER_AD;
    }

    private void unregisterConfigs() {
        if (bookId != null) {
            AdConfigManager.getInstance().unregisterConfigCallback(bookId, configInsertPosition, this);
            AdConfigManager.getInstance().unregisterConfigCallback(bookId, Position.BOOK_STOP_AD, this);
            AdConfigManager.getInstance().unregisterConfigCallback(bookId, Position.BOOK_BOTTOM_AD, this);
        }
    }

    /**
     * The book opened: its slots' configs are asked for; each config that comes starts its slot's
     * loader.
     */
    @Override
    public void loadReaderAdConfig(String epubBookId) {
        if (epubBookId == null || epubBookId.equals(bookId)) {
            return;
        }
        unregisterConfigs();
        bookId = epubBookId;
        lastAskedPage = -1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("bookid", bookId);
        insertLoader.setLoadParams(params);
        chapterEndLoader.setLoadParams(params);
        bottomLoader.setLoadParams(params);
        configInsertPosition = insertPosition();
        AdConfigManager.getInstance().addConfigListener(bookId, this, configInsertPosition, Position.BOOK_STOP_AD,
                Position.BOOK_BOTTOM_AD);
    }

    @Override
    public void configUpdate(Position position, String bid, AdEntity entity) {
        if (entity == null || entity.getFlow() == null) {
            return;
        }
        if (position == Position.BOOK_IN_CHAPTER_AD || position == Position.BOOK_SCROLL_AD) {
            insertConfig = entity;
            insertLoader.initAdEntity(entity);
        } else if (position == Position.BOOK_STOP_AD) {
            chapterEndLoader.initAdEntity(entity);
        } else if (position == Position.BOOK_BOTTOM_AD && !bottomClosed) {
            bottomLoader.initAdEntity(entity);
        }
    }

    /**
     * The page at index asks for its insert-page ad when the slot's interval_page pages have passed
     * since the last page that asked, or when it is an ad page between chapters. With none cached
     * (the networks had no ad) the page goes on without one and the loader asks again. A cached
     * ad's own view (InsertPageAdView) is not in the build, so a page is given no ad view.
     */
    @Override
    public View buildPage(int index, String progress, boolean showAd, boolean isInsertAd, boolean isChapterPreAd) {
        if (!showAd || !displayed || autoRead || insertConfig == null) {
            return null;
        }
        int interval = insertConfig.getPolicy().getAdUnitPolicy().getDefaultPolicy().getIntervalPage();
        boolean due = lastAskedPage < 0 || interval <= 0 || Math.abs(index - lastAskedPage) >= interval;
        if (!due && !isInsertAd && !isChapterPreAd) {
            return null;
        }
        lastAskedPage = index;
        LogCat.d(TAG, "insert page ad asked, page " + index + " progress " + progress);
        if (!insertLoader.hasCachedAd() && !insertLoader.getRequesting()) {
            insertLoader.scheduleDelayedLoad(0);
        }
        return null;
    }

    /**
     * The chapter end asks for its ad: as for a page, none leaves the chapter end without one and
     * the loader asks again.
     */
    public View getChapterEndAdView() {
        if (displayed && !chapterEndLoader.hasCachedAd() && !chapterEndLoader.getRequesting()) {
            chapterEndLoader.scheduleDelayedLoad(0);
        }
        return null;
    }

    @Override
    public void setAdLoadListener(IAdLoadBridgeListener listener) {
        adLoadListener = listener;
    }

    @Override
    public void setIsBookRecommendRange(boolean isBookRecommendRange) {
    }

    /**
     * The bottom banner shows while its slot has an ad and the reader shows ads.
     */
    @Override
    public boolean isShowBottomView() {
        return displayed && !bottomClosed && bottomHasAd;
    }

    @Override
    public void setBannerView(Activity activity, ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    @Override
    public void bottomAdViewStatus(boolean isShowBanner) {
        if (isShowBanner && !bottomClosed && !bottomLoader.getRequesting()) {
            bottomLoader.scheduleDelayedLoad(0);
        }
    }

    @Override
    public void destroyBottomAdHandler() {
        bottomLoader.destroy2();
    }

    @Override
    public void setAutoReadMode(boolean isAutoRead) {
        autoRead = isAutoRead;
    }

    @Override
    public void onSwitchPageAnimationFinish(int pagePositionMode) {
    }

    @Override
    public void advertisingSwitch(int advertisingSwitch) {
        displayed = advertisingSwitch != 1;
    }

    @Override
    public void onDestroy() {
        unregisterConfigs();
        insertLoader.destroy2();
        chapterEndLoader.destroy2();
        bottomLoader.destroy2();
    }

    @Override
    public void displayAdOnCondition(boolean isBookVipCloset) {
        displayed = !isBookVipCloset;
    }

    @Override
    public void unDisplayAd() {
        displayed = false;
    }

    @Override
    public void displayAd() {
        displayed = true;
    }

    @Override
    public void closeBottomAd() {
        bottomClosed = true;
        bottomHasAd = false;
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
    }

    /**
     * The bottom banner is hidden while the reader shows no ads or the user closed it.
     */
    @Override
    public boolean isHideBottomAD() {
        return !displayed || bottomClosed;
    }

    @Override
    public void updateBaiduExtraField(BaiduExtraFieldBridgeEntity bridgeEntity) {
        if (bridgeEntity == null) {
            return;
        }
        BaiduExtraFieldEntity entity = new BaiduExtraFieldEntity();
        entity.setBookId(bridgeEntity.getBookId());
        entity.setBookName(bridgeEntity.getBookName());
        entity.setSex(bridgeEntity.getSex());
        entity.setFavoriteBook(bridgeEntity.getFavoriteBook());
        entity.setLabel(bridgeEntity.getLabel());
        entity.setPage_chptr_num(bridgeEntity.getPage_chptr_num());
        insertLoader.setBaiduExtraField(entity);
        chapterEndLoader.setBaiduExtraField(entity);
        bottomLoader.setBaiduExtraField(entity);
    }

    @Override
    public boolean isCountDownTiming() {
        return false;
    }

    @Override
    public void loadNoadRewardVideo(int videoTime) {
    }

    /**
     * The page count restarts: the next page asks for its insert-page ad.
     */
    @Override
    public void resetOpenTime() {
        lastAskedPage = -1;
    }
}
