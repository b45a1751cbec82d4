/*
 * Loads chapter-front ads for the reader through an AdWorkFlow, keeps returned responses in an
 * AdCache with an expiry time, and later turns one cached response into a full-height container
 * view. doLoad builds the ad instances, creates the cache and work flow together on its first
 * productive call, and posts prefetchRunnable to the main thread. Results come back through
 * onLoadSuccess or onWorkFlowError, and both use chapterFrontStrategy without a null check, so
 * setChapterFrontStrategy must be called before the first result. createAdContainer and
 * obtainCacheViewEntity each poll one response from the cache, ensureAdReady reports whether
 * anything is cached, and onDestroy clears the cache and pending main-thread work.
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
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.ui.viewstyle.InsertPageAdView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AdCache;
import unnamed.AdCacheCallback;
import unnamed.AdConfigManager;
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
import unnamed.InsertPageChapterFrontAdStrategy;
import unnamed.StatusBarUtil;

/**
 * 插页广告加载器
 */
public class ReaderChapterFrontAdLoader extends BaseAdLoader {

    /**
     * Set only through setChapterFrontStrategy; both load callbacks dereference it directly.
     */
    public InsertPageChapterFrontAdStrategy chapterFrontStrategy;
    /**
     * Created in the same step as adWorkFlow and nulled in onDestroy; every user checks it for
     * null, so after destroy nothing more is cached or polled.
     */
    public AdCache adCache;
    /**
     * Bound to the main looper, so prefetchRunnable runs on the main thread whichever thread calls
     * doLoad.
     */
    public Handler mainHandler;
    /**
     * Computed once at construction; each cached response expires this many milliseconds after it
     * is stored.
     */
    public long cacheDurationMs = computeCacheDurationMs();
    /**
     * Posted rather than run inline; doLoad removes any pending copy first, so repeated loads
     * leave at most one run queued.
     */
    public Runnable prefetchRunnable = new Runnable() {
        @Override
        public void run() {
            if (adWorkFlow != null) {
                adWorkFlow.D();
            }
        }
    };

    public ReaderChapterFrontAdLoader(Activity activity, ViewGroup adContainer) {
        super(activity, adContainer);
    }

    @Override
    public void onWorkFlowError(AdWorkFlow adWorkFlow, AdError2 error) {
        super.onWorkFlowError(adWorkFlow, error);
        // A null error still records the failure log, just without the "error" entry.
        AdStatistics.onEvent("reader_prerolls_#_nofill");
        //章节前广告请求异常埋点
        HashMap<String, String> map = new HashMap<>();
        map.put("class", getClass().getName());
        if (error != null) {
            map.put("error", error.a() + " " + error.b());
        }
        AdLog.record("reader_inchapter_end", "req_ad_fail", map);
        //章节前广告请求异常，通知策略无可用广告
        chapterFrontStrategy.b(null);
    }

    @Override
    public void onLoadSuccess(AdWorkFlow adWorkFlow, List<AdResponseWrapper> responseWrapperList) {
        // Only the first response's config is checked; style "3" bypasses the strategy and the
        // whole list goes straight into the cache.
        if ("3".equals(responseWrapperList.get(0).getAdDataConfig().getQm_adv_style())) {
            cacheAdWrappers(responseWrapperList);
            return;
        }
        // When the strategy's b returns true nothing is cached; when it returns false, AdUtil.K is
        // called with adWorkFlow.r() and the whole list is cached.
        if (!chapterFrontStrategy.b(responseWrapperList.get(0))) {
            AdUtil.K(adWorkFlow.r());
            cacheAdWrappers(responseWrapperList);
        }
    }

    @Override
    public void doLoad(Activity activity, List<AdDataConfig> adDataConfigs, ViewGroup adContainer) {
        List<BaseAd> localBaseAdList = AdCreator.a(activity, adDataConfigs, adContainer);
        // A null or empty result from AdCreator ends the call with no request, no prefetch and no
        // log.
        if (localBaseAdList != null && !localBaseAdList.isEmpty()) {
            if (adWorkFlow == null) {
                // The cache builder is given c(1) and a callback, and the cache exists only after
                // this first productive call.
                adCache = new AdCache.AdCacheBuilder().c(1).a(new AdCacheCallback<AdResponseWrapper>() {
                    @Override
                    public void onRemove(boolean evicted, AdResponseWrapper value) {
                    }

                    @Override
                    public void onAdd(List<AdResponseWrapper> list) {
                        // Each added response with a non-empty image URL has that URL passed to
                        // FrescoUtils.saveImageFromUrl before it is ever shown.
                        for (AdResponseWrapper adResponseWrapper : list) {
                            if (adResponseWrapper != null && !TextUtil.isEmpty(adResponseWrapper.getImageUrl())) {
                                FrescoUtils.saveImageFromUrl(adResponseWrapper.getImageUrl(), AppContext.getContext());
                            }
                        }
                    }
                }).b();
                adWorkFlow = new AdWorkFlow("ReaderChapterFrontAdLoader", this);
            }

            // The fresh ad list is handed to the work flow on every call, even when the work flow
            // is reused.
            adWorkFlow.P(localBaseAdList);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.removeCallbacks(prefetchRunnable);
            mainHandler.post(prefetchRunnable);
            //章节前广告请求埋点
            HashMap<String, String> map = new HashMap<>();
            map.put("class", getClass().getName());
            AdLog.record("reader_inchapter_end", "req_ad", map);
        }
    }


    /**
     * Returns null with no work flow, when AdUtil.F() is true, or when the polled entity lacks a
     * frame layout or response; the cache is polled before those last checks, so that response is
     * consumed even when null is returned.
     */
    public ViewGroup createAdContainer(boolean isChapterEndCoinAd) {
        if (adWorkFlow == null) {
            return null;
        }
        if (AdUtil.F()) {
            return null;
        }
        AdContainerViewGroup adContainerViewGroup = new AdContainerViewGroup(activity);

        boolean isShowStatusBar = AdManagerProvider.getInstance().getShowStatusBarFlag();
        // For example, a real height of 2400 px with a 100 px status bar shown gives a 2300 px
        // container.
        int height = KMScreenUtil.getRealScreenHeight(activity);
        if (isShowStatusBar) {
            height -= StatusBarUtil.b(activity);
        }
        adContainerViewGroup.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        AdCacheViewEntity adCacheViewEntity = obtainCacheViewEntity(isChapterEndCoinAd);
        adContainerViewGroup.setAdCacheViewEntity(adCacheViewEntity);
        adContainerViewGroup.r(-1);
        ViewGroup childView = adCacheViewEntity.getmAdFrameLayout();
        if (childView == null || adCacheViewEntity.getAdResponseWrapper() == null)
            return null;
        // A view that still has a parent cannot be added to another, so its old parent is emptied
        // first, removing every child of that parent and not just this one.
        if (childView.getParent() != null && childView.getParent() instanceof ViewGroup) {
            ((ViewGroup) childView.getParent()).removeAllViews();
        }
        // Width is exact at screen width minus 24 dp, height unconstrained; at density 3 on a 1080
        // px screen that is 1080 − 72 = 1008 px.
        childView.measure(View.MeasureSpec.makeMeasureSpec(KMScreenUtil.getScreenWidth(AppContext.getContext()) - KMScreenUtil.dpToPx(AppContext.getContext(), 24), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        adContainerViewGroup.i(childView);
        // J() is called only for InsertPageAdView children whose response comes from
        // SourceType.CSJ.
        if (childView instanceof InsertPageAdView
                && adCacheViewEntity.getAdResponseWrapper().getResponseAdDelegate() != null
                && adCacheViewEntity.getAdResponseWrapper().getResponseAdDelegate().getPlatform() == SourceType.CSJ) {
            ((InsertPageAdView) childView).J();
        }
        return adContainerViewGroup;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();

        HashMap<String, String> map = new HashMap<>(1);
        map.put("action", "ondestory clear");
        AdLog.record("reader_inchapter_end", "", map);
        // Nulling the cache makes cacheAdWrappers, hasCachedAds and obtainCacheViewEntity take
        // their null paths from now on.
        if (adCache != null) {
            adCache.clear();
            adCache = null;
        }
        if (mainHandler != null) {
            // A null token removes every pending callback and message, including a queued
            // prefetchRunnable.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Polls at most one response; an empty entity comes back when there is no cache, the cache is
     * empty, or the response is an insert reward video whose reward is not valid, in which case
     * that polled response is dropped.
     */
    public AdCacheViewEntity obtainCacheViewEntity(boolean isChapterEndCoinAd) {
        if (adCache == null) {
            return new AdCacheViewEntity();
        }
        AdResponseWrapper adResponseWrapper = (AdResponseWrapper) adCache.poll();
        if (adResponseWrapper == null) {
            return new AdCacheViewEntity();
        }
        if (adResponseWrapper.isInsertRewardVideoAd() && !AdRewardHelper.isRewardValid(adResponseWrapper)) {
            return new AdCacheViewEntity();
        }
        adResponseWrapper.setChapterEndCoinAd(isChapterEndCoinAd);
        float force_stay_time;
        // Coin config applies to chapter-end coin ads, stay config to the rest; any missing config
        // or unparsable text falls to 0.
        try {
            if (adResponseWrapper.isChapterEndCoinAd()) {
                force_stay_time = Float.parseFloat(AdConfigManager.m().w().getCoinConfig().getForce_stay_time());
            } else {
                force_stay_time = Float.parseFloat(AdConfigManager.m().w().getStayConfig().getForce_stay_time());
            }
        } catch (Exception e) {
            force_stay_time = 0;
        }
        // For example "3" parses to 3.0 and sets force stop on a non-reward ad, while "0" or a
        // reward video never does.
        boolean isForceStop = !adResponseWrapper.isInsertRewardVideoAd() && force_stay_time > 0;
        adResponseWrapper.setForceStop(isForceStop);
        // adWorkFlow is not null-checked here; adCache is only ever created in the same step as
        // adWorkFlow.
        AdCacheViewEntity adCacheViewEntity = adWorkFlow.x().a(activity, adResponseWrapper);
        adCacheViewEntity.setAdResponseWrapper(adResponseWrapper);

        return adCacheViewEntity;
    }

    /**
     * Returns true only if a response is cached; otherwise calls adWorkFlow.D() directly rather
     * than through the handler and returns false, so the caller must ask again later.
     */
    public boolean ensureAdReady() {
        if (adWorkFlow == null) {
            return false;
        }
        if (hasCachedAds()) {
            return true;
        }
        adWorkFlow.D();
        return false;
    }

    public final boolean hasCachedAds() {
        if (adCache == null) {
            return false;
        }
        return adCache.getSize() > 0;
    }

    public void cacheAd(AdResponseWrapper adResponseWrapper) {
        cacheAdWrappers(Collections.singletonList(adResponseWrapper));
    }

    public final void cacheAdWrappers(List<AdResponseWrapper> adResponseWrapperList) {
        for (AdResponseWrapper adResponseWrapper : adResponseWrapperList) {
            // Every wrapper is stamped even when adCache is null and the list is then dropped;
            // with the default 20 the end time is now plus 1,200,000 ms.
            adResponseWrapper.setEndTime(SystemClock.elapsedRealtime() + cacheDurationMs);
        }
        if(adCache != null) {
            adCache.a(adResponseWrapperList);
        }
    }

    /**
     * A value of zero or less falls back to 20, and the product 1000 × 60 treats the value as
     * minutes: 20 gives 1,200,000 ms.
     */
    public final long computeCacheDurationMs() {
        int cacheSeconds = AppConfig.D().e0(AppContext.getContext());
        if (cacheSeconds <= 0) {
            cacheSeconds = 20;
        }
        return cacheSeconds * 1000 * 60;
    }

    public AdWorkFlow getAdWorkFlow() {
        return adWorkFlow;
    }

    public void setChapterFrontStrategy(InsertPageChapterFrontAdStrategy mInsertPageChapterFrontAdStrategy) {
        this.chapterFrontStrategy = mInsertPageChapterFrontAdStrategy;
    }

}
