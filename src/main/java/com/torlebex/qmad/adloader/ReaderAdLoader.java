/*
 * Requests reader in-chapter and scroll ads and keeps the results in a bounded cache that page
 * views draw from. On first use, doLoad creates the cache (capacity from settings, default 2) and
 * the workflow, then schedules a request 2000 ms later; the delayed runnable starts the workflow
 * only while the cache has room. On success, ads of style "3" go into the cache with an expiry
 * time and others go to the insert strategy, which may show them at once. A failure reports
 * no-fill and calls the strategy with null. createReaderAdView turns one cached ad into a
 * container for up-down or paged reading. onDestroy tears down the workflow, the cache and pending
 * callbacks.
 */
package com.torlebex.qmad.adloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.fresco.util.FrescoUtils;
import com.torlebex.qmad.base.BaseAd;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmad.ui.AdContainerViewGroup;
import com.torlebex.qmad.ui.UpDownAdContainer;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.ui.viewstyle.InsertPageAdView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AdCache;
import unnamed.AdCacheCallback;
import unnamed.AdCacheManager;
import unnamed.AdCreator;
import unnamed.AdError2;
import unnamed.AdLog;
import unnamed.AdManagerProvider;
import unnamed.SourceType;
import unnamed.AdRewardHelper;
import unnamed.AdStatistics;
import unnamed.AdWorkFlow;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.InsertAdStrategy;
import unnamed.SettingsStore;
import unnamed.StatusBarUtil;

/**
 * 阅读器 广告请求
 * 请求到的广告放入缓存
 */
public class ReaderAdLoader extends BaseAdLoader {
    /**
     * 用于广告的缓存管理
     */
    public AdCache adCache;
    /**
     * 阅读器插页广告的展示策略
     */
    public InsertAdStrategy insertStrategy;
    /**
     * 广告页的翻页动画类型
     */
    public int animationType = -1;

    /**
     * The lifespan given to each cached ad in addAds. It is computed once in the constructor, so
     * later config changes do not reach an existing loader.
     */
    public long cacheTimeMillis = 0;//缓存时间

    /**
     * 用于延迟请求广告的handler
     */
    public Handler handler = new Handler();

    public ReaderAdLoader(Activity activity, ViewGroup adContainer) {
        super(activity, adContainer);
        this.cacheTimeMillis = computeCacheTime();
    }

    @Override
    public void onWorkFlowError(AdWorkFlow adWorkFlow, AdError2 kmBaseError) {
        // The base call notifies the listener first. "middle_page" maps to the in-chapter scene
        // and "inner" to the scroll scene; any other type leaves adScene null for the log.
        super.onWorkFlowError(adWorkFlow, kmBaseError);
        String adScene = null;
        if (adDataConfigs != null && adDataConfigs.size() > 0 && "middle_page".equals(adDataConfigs.get(0).getType())) {
            AdStatistics.reportEvent("reader_inchapter_#_nofill");
            adScene = "reader_inchapter";
        }
        if (adDataConfigs != null && adDataConfigs.size() > 0 && "inner".equals(adDataConfigs.get(0).getType())) {
            AdStatistics.reportEvent("reader_scroll_#_nofill");
            adScene = "reader_scroll";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("class", getClass().getName());
        if (kmBaseError != null) {
            params.put("error", kmBaseError.getCode() + " " + kmBaseError.getMessage());
        }
        AdLog.log(adScene, "req_ad_fail", params);
        // insertStrategy must be set through setInsertStrategy before any request fails, or this
        // throws NullPointerException.
        this.insertStrategy.tryShow(null);
    }

    @Override
    public void onWorkFlowSuccess(AdWorkFlow adWorkFlow, List<AdResponseWrapper> broadcastWeakRefList) {
        // Assumes a non-empty list whose first ad has a config. Style "3" ads are only cached for
        // later pages and are not handed to the strategy.
        if ("3".equals(broadcastWeakRefList.get(0).getAdDataConfig().getQm_adv_style())) {
            addAds(broadcastWeakRefList);
            return;
        }
        // When the strategy's tryShow returns false, the request is marked successful and the ad
        // is shown directly through show.
        if (!insertStrategy.tryShow(broadcastWeakRefList.get(0))) {
            AdUtil.onRequestSuccess(adWorkFlow.getAdRequestId());
            insertStrategy.show(broadcastWeakRefList.get(0));
        }
    }


    @Override
    public void doLoad(Activity activity, List<AdDataConfig> adDataConfigs, ViewGroup adContainer) {
        if (AdCacheManager.getInstance().isEnabled()) {
            AdCacheManager.getInstance().reset();
        }
        List<BaseAd> list = AdCreator.create(activity, adDataConfigs, adContainer);
        if (list == null || list.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("class", getClass().getName());
        String scene = null;
        // Any type other than "middle_page" is logged as the scroll scene; the scene stays null if
        // the first config is missing.
        if (adDataConfigs.size() > 0 && adDataConfigs.get(0) != null) {
            if ("middle_page".equals(adDataConfigs.get(0).getType())) {
                scene = "reader_inchapter";
            } else {
                scene = "reader_scroll";
            }
        }
        AdLog.log(scene, "req_ad", params);
        // The cache and the workflow are created together on the first load, which hasCachedAds
        // and pollAdCacheView rely on.
        if (adWorkFlow == null) {
            int cacheSize = SettingsStore.getInstance().getStore(AppContext.getContext(), "SP_READER_AD_CONFIG")
                    .getInt("KEY_READER_CHAPTER_CACHE_LIMIT", 2);
            // A setting of zero or less falls back to 2; for example, a stored 0 gives a cache of
            // two ads.
            if (cacheSize <= 0) {
                cacheSize = 2;
            }
            adCache = new AdCache.AdCacheBuilder()//用于缓存池管理
                    .setCapacity(cacheSize)
                    .setCallback(new AdCacheCallback<AdResponseWrapper>() {
                        @Override
                        public void onRemoved(boolean evicted, AdResponseWrapper broadcastResponseWeakRef) {

                        }

                        @Override
                        public void onAdded(List<AdResponseWrapper> broadcastWeakRefList) {
                            // Saves the image of each added ad that has a non-empty URL through
                            // Fresco, so it is stored before the ad page is built.
                            for (AdResponseWrapper responseWrapper : broadcastWeakRefList) {
                                if (responseWrapper != null && !TextUtil.isEmpty(responseWrapper.getImageUrl())) {
                                    FrescoUtils.saveImageFromUrl(responseWrapper.getImageUrl(), AppContext.getContext());
                                }
                            }
                        }
                    }).build();
            adWorkFlow = new AdWorkFlow("ReaderAdLoader", this);
        }
        adWorkFlow.setAds(list);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The request waits 2000 ms. Another doLoad inside that window replaces the pending run
        // instead of queueing a second start, because postLoad removes it first.
        postLoad(2000L);
    }

    /**
     * 添加阅读器插页广告
     *
     * @return 广告视图
     */
    public ViewGroup createReaderAdView() {
        LogCat.d("chapterinner", "ReaderAdLoader addReaderPagerAdView  ");
        // Returns null before the first doLoad, and also whenever no usable cached ad exists.
        if (adWorkFlow == null) {
            return null;
        }
        // Up-down mode uses a wrap-content container; paged mode below fills the screen height.
        if (AdUtil.isUpDownPageMode()) {
            UpDownAdContainer upDownAdContainer = new UpDownAdContainer(activity);
            upDownAdContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            AdCacheViewEntity adCacheViewEntity = pollAdCacheView();
            upDownAdContainer.setAdCacheViewEntity(adCacheViewEntity);
            ViewGroup adView = adCacheViewEntity.getmAdFrameLayout();
            if (null == adView || null == adCacheViewEntity.getAdResponseWrapper()) {
                return null;
            }
            // The bottom padding is set to 35 px while the other three sides are kept.
            adView.setPadding(adView.getPaddingLeft(), adView.getPaddingTop(), adView.getPaddingRight(), 35);
            // The width is the screen width minus 24 dp, measured exactly with no limit on height.
            // For example, a 1080 px screen at density 3 gives 1080 - 72 = 1008 px.
            int width = KMScreenUtil.getScreenWidth(AppContext.getContext()) -
                    KMScreenUtil.dpToPx(AppContext.getContext(), 24);

            adView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            AdUtil.prepareUpDownAdView(adView);
            upDownAdContainer.setAdView(adView);
            if (adView instanceof InsertPageAdView) {
                upDownAdContainer.setBaseAdView((InsertPageAdView) adView);
            }
            // CSJ insert-page views are told they are shown as soon as their container is built.
            if (adView instanceof InsertPageAdView && adCacheViewEntity.getAdResponseWrapper().getResponseAdDelegate() != null &&
                    adCacheViewEntity.getAdResponseWrapper().getResponseAdDelegate().getPlatform() == SourceType.CSJ) {
                ((InsertPageAdView) adView).notifyShown();
            }
            // pollAdCacheView prefers the cache manager's wrapper while the manager is enabled, so
            // the manager is reset once that ad has been turned into a view.
            if (AdCacheManager.getInstance().isEnabled()) {
                AdCacheManager.getInstance().reset();
            }
            return upDownAdContainer;
        }

        AdContainerViewGroup adContainerView = new AdContainerViewGroup(activity);
        boolean isShowStatusBar = AdManagerProvider.getInstance().getShowStatusBarFlag();
        // For example, a real height of 2400 px with an 80 px status bar gives a 2320 px
        // container.
        int height = KMScreenUtil.getRealScreenHeight(activity);
        if (isShowStatusBar) {
            height = height - StatusBarUtil.getStatusBarHeight(activity);
        }
        adContainerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        AdCacheViewEntity adCacheViewEntity = pollAdCacheView();
        adContainerView.setAdCacheViewEntity(adCacheViewEntity);
        adContainerView.setAnimationType(animationType);
        ViewGroup adView = adCacheViewEntity.getmAdFrameLayout();
        if (null == adView || null == adCacheViewEntity.getAdResponseWrapper()) {
            return null;
        }
        // Clears every child of the old parent, not only the ad view, so the view can be added to
        // the new container.
        if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        int width = KMScreenUtil.getScreenWidth(AppContext.getContext()) -
                KMScreenUtil.dpToPx(AppContext.getContext(), 24);
        adView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        adContainerView.addAdView(adView);

        if (adView instanceof InsertPageAdView && adCacheViewEntity.getAdResponseWrapper().getResponseAdDelegate() != null &&
                adCacheViewEntity.getAdResponseWrapper().getResponseAdDelegate().getPlatform() == SourceType.CSJ) {
            ((InsertPageAdView) adView).notifyShown();
        }

        if (AdCacheManager.getInstance().isEnabled()) {
            AdCacheManager.getInstance().reset();
        }
        return adContainerView;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Logging errors are swallowed so the cleanup below always runs.
        try {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("action", "ondestory clear");
            AdLog.log("ReaderAdLoader", "", params);
        } catch (Exception e) {

        }
        // The base call stops the workflow first; then the cache is destroyed and pending delayed
        // loads are removed so loadRunnable does not fire later.
        super.onDestroy();
        if (adCache != null) {
            adCache.destroy();
            adCache = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 从缓存中取一个广告并创建对应的AdCacheViewEntity
     *
     * @return 当前要展示的广告视图实体
     */
    public AdCacheViewEntity pollAdCacheView() {
        // Always returns an entity, never null. An empty entity means there is no cache yet, no ad
        // is available, or a reward video ad is no longer valid.
        if (adCache == null) {
            return new AdCacheViewEntity();
        }
        // The cache manager's wrapper is used only while the manager is enabled; otherwise, or
        // when it holds nothing, the ad is taken from adCache.
        AdResponseWrapper responseWrapper = AdCacheManager.getInstance().getCachedWrapper();
        if (!AdCacheManager.getInstance().isEnabled() || responseWrapper == null) {
            responseWrapper = adCache.poll();
        }
        if (responseWrapper == null) {
            return new AdCacheViewEntity();
        }
        if (responseWrapper.isInsertRewardVideoAd()) {
            if (!AdRewardHelper.isRewardValid(responseWrapper)) {
                return new AdCacheViewEntity();
            }
        }
        // adWorkFlow is non-null here because adCache only exists once doLoad has created both,
        // and onDestroy clears both.
        AdCacheViewEntity adCacheViewEntity = adWorkFlow.getViewBuilder().buildAdCacheView(activity, responseWrapper);
        adCacheViewEntity.setAdResponseWrapper(responseWrapper);
        return adCacheViewEntity;
    }

    /**
     * Returns a new empty list when no cache exists yet.
     */
    public List<AdResponseWrapper> getCachedAds() {
        if (adCache != null) {
            return adCache.getAll();
        }
        return new ArrayList<>();
    }

    /**
     * 是否存在缓存广告数据
     */
    public boolean hasCachedAds() {
        // Needs both the workflow and the cache, since the cache is only useful after doLoad set
        // them up together.
        if (this.adWorkFlow == null) {
            return false;
        }
        if (adCache == null) {
            return false;
        }
        return adCache.getSize() > 0;
    }


    /**
     * 延迟加载
     *
     * @param delay 延迟的毫秒数
     */
    public void postLoad(long delay) {
        // Removing before posting keeps at most one pending run, so repeated calls only push the
        // start later.
        if (handler != null) {
            handler.removeCallbacks(loadRunnable);
            handler.postDelayed(loadRunnable, delay);
        }
    }

    public Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the request after destruction (null workflow) and while the cache is full, so
            // ads are never fetched beyond its capacity.
            if (adWorkFlow != null) {
                if (!isCacheFull()) {
                    LogCat.d("zjw", "请求广告");
                    adWorkFlow.start();
                } else {
                    LogCat.d("zjw", "插页缓存已满");
                }
            }
        }
    };

    /**
     * Wraps one ad in a single-element list so it gets the same expiry stamping as a batch.
     */
    public void addAd(AdResponseWrapper responseWrapper) {
        addAds(Collections.singletonList(responseWrapper));
    }

    /**
     * 缓存广告，并设置过期时间
     *
     * @param responseWrappers 要缓存的广告
     */
    public void addAds(List<AdResponseWrapper> responseWrappers) {
        // Expiry is elapsedRealtime plus cacheTimeMillis, which is not affected by wall-clock
        // changes; for example, 20 minutes adds 1,200,000 ms. Ads are stamped even when no cache
        // exists, and are then not stored.
        for (AdResponseWrapper responseWrapper : responseWrappers) {
            responseWrapper.setEndTime(SystemClock.elapsedRealtime() + cacheTimeMillis);
        }
        if (adCache != null) {
            adCache.addAll(responseWrappers);
        }
    }

    /**
     * A configured value of zero or less falls back to 20 minutes, which gives 20 * 60 * 1000 =
     * 1,200,000 ms.
     */
    public final long computeCacheTime() {
        int minutes = AppConfig.getInstance().getChapterAdCacheMinutes(AppContext.getContext());
        if (minutes <= 0) {
            minutes = 20;
        }
        return minutes * 1000 * 60;
    }

    /**
     * Reports not full when no cache exists, so the delayed request may still start.
     */
    public boolean isCacheFull() {
        if (adCache != null) {
            return adCache.isFull();//缓存有限制
        }
        return false;
    }

    /**
     * Read only when createReaderAdView builds a paged container; the up-down container does not
     * use it.
     */
    public void setAnimation(int animType) {
        this.animationType = animType;
    }

    /**
     * Must be called before any workflow result arrives, because both result callbacks use the
     * strategy without a null check.
     */
    public void setInsertStrategy(InsertAdStrategy insertStrategy) {
        this.insertStrategy = insertStrategy;
    }
}
