/*
 * Drives the ad strip at the bottom of the reader page. It builds ads from configs, runs a request
 * through an AdWorkFlow, and either shows the best response in the container or caches it while
 * the container is hidden. One RefreshHandler decides when the next request happens. Each
 * scheduling path first clears any pending message, so at most one timer is live. The delay comes
 * from a floor-price hit, a no-fill retry, a manual close, a click-driven forced refresh, or a
 * table keyed by daily show count and price, while loadState records which path the loader is on.
 */
package com.torlebex.qmad.adloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.fresco.util.FrescoUtils;
import com.dalsavel.mobad.ads.IServerBiddingAdType;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.core.ssp.natives.NativeAdImpl;
import com.torlebex.qmad.base.BaseAd;
import com.torlebex.qmad.model.entity.AdBottomStrategy;
import com.torlebex.qmad.ui.AdLayout;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmservice.ad.entity.ReaderAdResponse;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.SoftReference;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AdCache;
import unnamed.AdWorkFlow;
import unnamed.KeyValueStore;
import unnamed.NetworkUtil;
import unnamed.AdError2;
import unnamed.LoadState;
import unnamed.AppContext;
import unnamed.AdConfigManager;
import unnamed.ServiceManager;
import unnamed.AdCacheCallback;
import unnamed.AdStatistics;
import unnamed.AdCreator;
import unnamed.AdLoadListener;
import unnamed.AdLog;
import unnamed.EventBus2;

/**
 * Description :阅读页底部广告
 **/
public class ReaderBottomAdLoader extends BaseAdLoader implements Observer<String> {
    //正常刷新
    public static final int MSG_REFRESH = 0;
    //命中库存控制策略后的定时刷新
    public static final int MSG_CACHE_PAUSE = 1;
    //命中底部底价策略后的定时刷新
    public static final int MSG_FLOOR_PRICE = 2;
    //无填充后的定时刷新
    public static final int MSG_NO_FILL_RETRY = 3;
    //强制刷新
    public static final int MSG_FORCE_REFRESH = 4;
    //手动关闭广告时的定时刷新
    public static final int MSG_MANUAL_CLOSE = 5;

    //无网络刷新
    public static final int MSG_NO_NETWORK = 6;

    /**
     * Holds the loader through a SoftReference so that pending messages do not keep it reachable;
     * once the reference is cleared, a message does nothing.
     */
    public static class RefreshHandler extends Handler {
        public SoftReference<ReaderBottomAdLoader> loaderRef;

        public RefreshHandler(ReaderBottomAdLoader adLoader) {
            loaderRef = new SoftReference<>(adLoader);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ReaderBottomAdLoader adLoader = loaderRef.get();
            if (adLoader != null) {
                // Each timer expiry first marks the loader FINISH; the branches below may
                // overwrite that with LOWAD, or with REQUEST through requestAd.
                setLoaderState(adLoader, LoadState.FINISH);
                LogCat.d("zjw 底部定时器计时结束 mCurrentState=" + adLoader.loadState.name());
                switch (msg.what) {
                    case MSG_REFRESH:
                        // On a normal refresh the inventory strategy can pause requests; the
                        // loader then waits getIntervalTime() milliseconds as MSG_CACHE_PAUSE
                        // instead of requesting, and that message requests when it fires.
                        if (adLoader.getBottomStrategy().shouldPauseAD()) {
                            setLoaderState(adLoader, LoadState.LOWAD);
                            int cachePauseInterval = adLoader.getBottomStrategy().getIntervalTime();
                            LogCat.d("zjw 底部命中库存控制策略 mCurrentState=" + getLoaderState(adLoader).name());
                            adLoader.sendDelayedMessage(MSG_CACHE_PAUSE, cachePauseInterval);
                            return;
                        }
                        //间隔时间到，重请广告
                        if (adLoader.resumed && adLoader.adWorkFlow != null) {
                            adLoader.requestAd();
                        }
                        break;
                    case MSG_FLOOR_PRICE:
                    case MSG_NO_FILL_RETRY:
                    case MSG_CACHE_PAUSE:
                        //间隔时间到，重请广告
                    case MSG_FORCE_REFRESH:
                        //强制刷新，重请广告
                    case MSG_MANUAL_CLOSE:
                        // These timed paths request only while the loader is resumed and has a
                        // workflow; otherwise the timer lapses with nothing pending, and onResume
                        // then starts a request.
                        if (adLoader.resumed && adLoader.adWorkFlow != null) {
                            adLoader.requestAd();
                        }
                        break;
                    case MSG_NO_NETWORK:
                        // This path does not check resumed; with the network still down it calls
                        // the callback stored by sendDelayedMessageWithCallback instead of
                        // rescheduling.
                        if (NetworkUtil.isNetworkAvailable()) {
                            adLoader.requestAd();
                        } else {
                            if (ReaderBottomAdLoader.getLoaderCallback(adLoader) != null) {
                                ReaderBottomAdLoader.getLoaderCallback(adLoader).onRefresh();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Created once by initHandler on the first doLoad and null before that, so scheduling calls
     * made earlier are dropped.
     */
    public RefreshHandler handler;

    /**
     * Set only by sendDelayedMessageWithCallback and called by MSG_NO_NETWORK when no network is
     * available.
     */
    public OnRefreshCallback refreshCallback;
    //刷新
    public int refreshInterval = 30 * 1000;
    //当前状态
    public LoadState loadState = LoadState.REQUEST;

    //缓存
    public AdCache adCache;

    /**
     * Use getBottomStrategy rather than this field, which stays null until that getter first
     * creates the strategy.
     */
    public AdBottomStrategy bottomStrategy;

    /**
     * Gets onAdResult(false) on a workflow error or when requestAd cannot start, and onAdSuccess
     * after any workflow success, even when the floor price blocks display.
     */
    public AdLoadListener adLoadListener;

    //是否首次加载底部广告
    public boolean firstLoad = true;

    public static LoadState getLoaderState(ReaderBottomAdLoader adLoader) {
        return adLoader.loadState;
    }

    /**
     * Returns the state it stores; the static handler reaches the loader's fields through these
     * helpers.
     */
    public static LoadState setLoaderState(ReaderBottomAdLoader adLoader, LoadState loadState) {
        adLoader.loadState = loadState;
        return loadState;
    }

    public static OnRefreshCallback getLoaderCallback(ReaderBottomAdLoader adLoader) {
        return adLoader.refreshCallback;
    }

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public ReaderBottomAdLoader(Activity activity, ViewGroup adContainer) {
        super(activity, adContainer);
    }

    @Override
    public void onChanged(String s) {
        LogCat.d("EventStatistic", s);
        // Runs on each "bottomAdClick" event. A missing setting reads as "1", so a forced refresh
        // happens unless the value is exactly "0", and its 10 s MSG_FORCE_REFRESH replaces any
        // pending timer.
        if (!"0".equals(ServiceManager.getGeneralCache().getString("READER_BOTTOM_FORCE_REFRESH", "1"))) {
            //强制刷新
            sendDelayedMessage(MSG_FORCE_REFRESH, 10 * 1000);
        }
    }

    @Override
    public void doLoad(Activity activity, List<AdDataConfig> adDataConfigs, ViewGroup adContainer) {
        // If no ad can be built from the configs, nothing is requested and no state changes.
        List<BaseAd> mAdInsList = AdCreator.createAds(activity, adDataConfigs, adContainer);
        if (mAdInsList == null || mAdInsList.isEmpty()) {
            return;
        }

        {
            HashMap<String, String> data = new HashMap<>();
            data.put("class", getClass().getName());
            AdLog.onEvent("reader_bottom", "req_ad", data);
        }
        if (adWorkFlow == null) {
            // The cache and workflow are built only once; later doLoad calls just replace the ad
            // list. The cache holds at most one response, and its onAdd downloads each added
            // response's image through Fresco ahead of display.
            adCache = new AdCache.AdCacheBuilder().setMaxSize(1).setCallback(new AdCacheCallback<AdResponseWrapper>() {
                @Override
                public void onRemove(boolean evicted, AdResponseWrapper value) {
                }

                @Override
                public void onAdd(List<AdResponseWrapper> value) {
                    for (AdResponseWrapper responseWrapper : value) {
                        if (responseWrapper != null && !TextUtil.isEmpty(responseWrapper.getImageUrl())) {
                            FrescoUtils.saveImageFromUrl(responseWrapper.getImageUrl(), AppContext.getContext());
                        }
                    }
                }
            }).build();
            // The loader itself is handed to the workflow, and its onWorkFlowSuccess and
            // onWorkFlowError overrides take the outcome.
            adWorkFlow = new AdWorkFlow("ReaderBottomAdLoader", this);
        }
        adWorkFlow.setAds(mAdInsList);
        if (handler == null) {
            // Read only when the handler is first created: the first config's refreshSeconds
            // becomes milliseconds, so 20 gives 20000, while zero or less keeps 30000. This
            // interval is used only as the no-fill retry delay.
            if (adDataConfigs.get(0) != null && adDataConfigs.get(0).getRefreshSeconds() > 0) {
                refreshInterval = adDataConfigs.get(0).getRefreshSeconds() * 1000;
            }
            initHandler();
        }
        if (AppContext.debug) {
            LogCat.d("zjw", "初次请求底部广告 interval= " + refreshInterval);
        }
        // Each doLoad requests at once, without clearing a timer that may already be pending.
        requestAd();
    }


    /**
     * Also subscribes with observeForever, which is not bound to a lifecycle, so onDestroy removes
     * the "bottomAdClick" channel explicitly.
     */
    public final void initHandler() {
        handler = new RefreshHandler(this);
        EventBus2.getInstance().with("bottomAdClick", String.class).observeForever(this);
    }

    /**
     * Takes the single cached response out of the cache and runs the same steps as a live success:
     * show it, record its eCPM on the strategy, then schedule the next refresh.
     */
    public void showCachedAd() {
        LogCat.d("zjw 底部从缓存中获取数据，添加view mCurrentState=" + loadState.name());
        AdResponseWrapper adResponseWrapper = adCache.poll();
        showAdView(adResponseWrapper);
        String ecpm = AdUtil.getEcpm(adResponseWrapper);
        getBottomStrategy().setEcpm(ecpm);
        applyShowStrategy(adResponseWrapper);
    }

    /**
     * 进入后台
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 返回前台
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadState != null) {
            LogCat.d("zjw 从后台返回前台 mCurrentState=%s", loadState.name());
        }
        // With an ad already cached nothing is requested here; the cached ad is shown only through
        // showCachedAd.
        if (hasCachedAd()) {
            return;
        }
        //其他定时器计时结束时，会触发重新请求，这里就不用重新请求了
        if (handler != null && !handler.hasMessages(MSG_NO_FILL_RETRY) && !handler.hasMessages(MSG_FLOOR_PRICE) && !handler.hasMessages(MSG_CACHE_PAUSE) && !handler.hasMessages(MSG_REFRESH) && !handler.hasMessages(MSG_MANUAL_CLOSE) && !handler.hasMessages(MSG_FORCE_REFRESH) && !handler.hasMessages(MSG_NO_NETWORK)) {
            requestAd();
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        // Clearing every message stops any pending timed request after destruction.
        getBottomStrategy().destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus2.getInstance().remove("bottomAdClick");
    }

    @Override
    public void onWorkFlowError(AdWorkFlow waterfall, AdError2 error) {
        super.onWorkFlowError(waterfall, error);
        reportRequestFail(error);
        //判断低价策略是否触发，未触发时按无填充处理
        if (!checkFloorPrice(null)) {
            //无填充
            setLoaderState(this, LoadState.NOAD);
            LogCat.d("zjw 底部广告请求失败，无填充， 下次请求时间=%d，mCurrentState=%s", refreshInterval, loadState.name());
            sendDelayedMessage(MSG_NO_FILL_RETRY, refreshInterval);
        }

        // The listener hears false whichever retry path was taken.
        if (adLoadListener != null) {
            adLoadListener.onAdResult(false);
        }
    }

    @Override
    public void onWorkFlowSuccess(AdWorkFlow waterfall, List<AdResponseWrapper> adResponseWrappers) {
        AdResponseWrapper adResponseWrapper = waterfall.getBestResponse();
        //判断低价策略是否触发，未触发时展示或缓存广告
        if (!checkFloorPrice(adResponseWrapper)) {
            // isShown is false unless the container and all its ancestors are visible and
            // attached. In that case every response goes into the one-slot cache and no refresh
            // timer is set here.
            if (adContainer.isShown()) {
                LogCat.d("zjw 底部广告请求成功，正常展示，mCurrentState=" + loadState.name());
                showAdView(adResponseWrapper);
                String ecpm = AdUtil.getEcpm(adResponseWrapper);
                getBottomStrategy().setEcpm(ecpm);
                applyShowStrategy(adResponseWrapper);
            } else {
                LogCat.d("zjw 底部广告请求成功，放入缓存");
                adCache.addAll(adResponseWrappers);
            }
        }

        // Reported as success even when the floor check blocked display.
        if (adLoadListener != null) {
            adLoadListener.onAdSuccess();
        }
    }

    //移除已有消息后发送延时消息
    public void sendDelayedMessage(int what, int delay) {
        // removeCallbacksAndMessages(null) drops every pending message, so a new delay always
        // replaces the current timer; before initHandler nothing is scheduled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    //刷新
    public void sendDelayedMessageWithCallback(int what, int delay, OnRefreshCallback callback) {
        // The callback is stored even when there is no handler yet.
        refreshCallback = callback;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }


    //展示一个刷新时间
    public void scheduleRefresh(int time) {
        // Takes seconds; values below 5 become 30, so 3 gives 30 s and 12 gives 12 s, which is
        // 12000 ms. The chosen seconds are also saved under "BOTTOM_REFRESH_TIME".
        setLoaderState(this, LoadState.SHOWING);
        time = time < 5 ? 30 : time;
        LogCat.d("zjw 底部动态adLoad计算展示时间=%d，mCurrentState=%s", time, loadState.name());

        ServiceManager.getGeneralCache().putLong("BOTTOM_REFRESH_TIME", time);
        sendDelayedMessage(MSG_REFRESH, time * 1000);
    }

    public interface OnRefreshCallback {
        void onRefresh();
    }

    public final void applyShowStrategy(AdResponseWrapper adResponseWrapper) {
        KeyValueStore store = ServiceManager.getStoreProvider().getAdStore();
        int times;
        // Daily show counter: if the stored date is today, the count goes up, so the third show
        // today gives 3; otherwise the date is reset to now and the count restarts at 1. A missing
        // date reads as 0, which is never today.
        if (DateUtils.isToday(store.getLong("KEY_AD_BOTTOM_SHOW_TIMES_DATE", 0L))) {
            times = store.getInt("KEY_AD_BOTTOM_SHOW_TIMES", 0) + 1;
            store.putInt("KEY_AD_BOTTOM_SHOW_TIMES", times);
        } else {
            store.putLong("KEY_AD_BOTTOM_SHOW_TIMES_DATE", System.currentTimeMillis());
            store.putInt("KEY_AD_BOTTOM_SHOW_TIMES", 1);
            times = 1;
        }

        String ecpm = AdUtil.getEcpm(adResponseWrapper);
        int defaultRefreshTime = adResponseWrapper.getAdDataConfig().getRefreshSeconds();
        String adLoad = adResponseWrapper.getAdDataConfig().getAdvertiser();
        // The strategy key is type_style_level from the config. For advertiser "11" it becomes a
        // name plus "_adx", taken from the bidding response when there is one, or else from the
        // native feed response, when that name is not empty.
        String adStyle = adResponseWrapper.getAdDataConfig().getAdvType() + "_" + adResponseWrapper.getAdDataConfig().getAdvStyle() + "_" + adResponseWrapper.getAdDataConfig().getMulti_level();
        if ("11".equals(adLoad)) {
            IServerBiddingAdType adType = adResponseWrapper.getServerBiddingResponse();
            if (adType != null) {
                if (TextUtil.isNotEmpty(adType.getAdvertiser())) {
                    adStyle = adType.getAdvertiser() + "_adx";
                }
            } else {
                if (adResponseWrapper.getResponseAdDelegate() != null && adResponseWrapper.getResponseAdDelegate().getData() instanceof KMFeedAd) {
                    String advertiser = ((NativeAdImpl) adResponseWrapper.getResponseAdDelegate().getData()).getResponse().getAdvertiser();
                    if (TextUtil.isNotEmpty(advertiser)) {
                        adStyle = advertiser + "_adx";
                    }
                }
            }
        }

        Map<String, Map<String, Map<String, String>>> limitMap =

                AdConfigManager.getInstance().getBottomRefreshStrategy();

        // A non-numeric or empty eCPM skips the table and uses the config's refreshSeconds, which
        // still passes through scheduleRefresh's rule of below 5 becoming 30.
        if (!TextUtil.isFloatNumber(ecpm)) {
            scheduleRefresh(defaultRefreshTime);
            LogCat.t("xk_reader_bottom_ad").d("获取真实广告价格，获取到的值不是数字或为空，导致使用之前的间隔设定");
            return;
        }

        // Only a non-empty strategy table leads to applyTimeStrategy; otherwise the config default
        // is used.
        if (!TextUtil.isEmpty(limitMap)) {
            LogCat.t("xk_reader_bottom_ad").d("开始动态进行设定，当天广告显示的次数为%1d次, 真实价格为%1s分,广告类别为：%2s，默认刷新时间为：%2d秒，广告商类别为：%3s", times, ecpm, adStyle, defaultRefreshTime, adLoad);
            applyTimeStrategy(times, ecpm, adStyle, defaultRefreshTime);
        } else {
            LogCat.t("xk_reader_bottom_ad").d("其他情况下，使用默认值来更新底部刷新，真实价格为：%1s分，默认的底部刷新时间为：%2d秒，当前广告种类为：%3s，广告商类别为：%4s", ecpm, defaultRefreshTime, adStyle, adLoad);
            scheduleRefresh(defaultRefreshTime);
        }
    }

    /**
     * 判断底部广告是否触发底部底价策略
     *
     * @return true ：触发底部底价策略
     */
    public boolean checkFloorPrice(AdResponseWrapper adWrapper) {
        // Without a configured floor cell the check never triggers.
        ReaderAdResponse.FloorPriceCell cell = AdConfigManager.getInstance().getReaderAdConfig().getFloor_price_config().getBottom_floor_price();
        if (cell != null) {
            // A null wrapper counts as price 0, so any positive floor triggers after a failed
            // request, and it is tracked through trackFloorPriceNoAd instead of per ad.
            float bottomPrice = adWrapper != null ? AdUtil.getEcpmValue(adWrapper) : 0;
            if (bottomPrice < cell.getFloor_price()) {
                //触发底部底价策略
                if (adWrapper == null) {
                    AdStatistics.trackFloorPriceNoAd(3);
                } else {
                    AdStatistics.trackFloorPriceAd(adWrapper);
                }
                if (AppContext.debug) {
                    LogCat.d("zjw  命中底部底价策略 广告真实价格=%f，底价=%d", bottomPrice, cell.getFloor_price());
                }
                // The interval is in seconds, with zero or less falling back to 30 s; the state
                // becomes FLOORAD and MSG_FLOOR_PRICE replaces any pending timer.
                int time = cell.getInterval_time();
                time = time > 0 ? time : 30;
                setLoaderState(this, LoadState.FLOORAD);
                LogCat.d("zjw 底部广告请求成功，触发底价策略 下次请求时间=%d，mCurrentState=%s", time, loadState.name());
                sendDelayedMessage(MSG_FLOOR_PRICE, time * 1000);
                return true;
            }
        }
        return false;
    }

    public final void showAdView(AdResponseWrapper adResponseWrapper) {
        AdUtil.processResponses(adWorkFlow.getResponses());
        if (AppContext.isDebug()) {
            LogCat.d("zjw 添加底部广告view");
        }
        // Removes earlier AdLayout wrappers before the new one is added; other kinds of children
        // stay.
        for (int i = 0; i < adContainer.getChildCount(); i++) {
            View view = adContainer.getChildAt(i);
            if (view instanceof AdLayout) {
                adContainer.removeView(view);
            }
        }
        // The scroll trigger is enabled only when trigger_ad_enable is "0" or empty, and any other
        // value disables it; the same rule is applied to the new wrapper below.
        if (adContainer instanceof AdLayout) {
            String trigger_ad_enable = adResponseWrapper.getAdDataConfig().getTrigger_ad_enable();
            ((AdLayout) adContainer).setTriggerAdInScrollingEnable("0".equals(TextUtils.isEmpty(trigger_ad_enable) ? "0" : trigger_ad_enable));
        }
        ViewGroup mAdFrameLayout = null;
        // If building the view throws, the exception is printed and swallowed: mAdFrameLayout
        // stays null, nothing is added, and firstLoad stays true.
        try {
            adResponseWrapper.setIsFirstLoadAdBottom(firstLoad);
            mAdFrameLayout = adWorkFlow.getAdViewFactory().createAdView(activity, adResponseWrapper).getmAdFrameLayout();
            if (firstLoad) firstLoad = false;

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (mAdFrameLayout != null) {
            // A view that still has a parent cannot be added elsewhere, so its old parent is
            // cleared first.
            if (mAdFrameLayout.getParent() != null && mAdFrameLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mAdFrameLayout.getParent()).removeAllViews();
            }
            AdLayout adLayout = new AdLayout(activity);
            // -1 is MATCH_PARENT for both width and height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            adLayout.setLayoutParams(layoutParams);
            String trigger_ad_enable = adResponseWrapper.getAdDataConfig().getTrigger_ad_enable();
            adLayout.setTriggerAdInScrollingEnable("0".equals(TextUtils.isEmpty(trigger_ad_enable) ? "0" : trigger_ad_enable));
            adLayout.addView(mAdFrameLayout);
            adContainer.addView(adLayout);
        }

    }

    /**
     * Takes seconds, with values below 5 becoming 30; MSG_MANUAL_CLOSE replaces any pending timer,
     * and loadState is left unchanged.
     */
    public void closeAd(int time) {
        time = time < 5 ? 30 : time;
        LogCat.d("zjw 手动关闭广告，刷新时间=%d，mCurrentState=%s", time, loadState.name());
        sendDelayedMessage(MSG_MANUAL_CLOSE, time * 1000);
    }

    //对于当天展示和价格策略的解析
    public final void applyTimeStrategy(final int todayShowTimes, String price, String adType, int defaultRefreshStrategy) {
        if (!TextUtil.isFloatNumber(price) || !TextUtil.isNotEmpty(adType)) {
            LogCat.t("xk_reader_bottom_ad").d("没有命中底部策略，使用默认的时间间隔为：%d秒", defaultRefreshStrategy);
            scheduleRefresh(defaultRefreshStrategy);
            return;
        }

        float f = Float.parseFloat(price);

        Map<String, Map<String, Map<String, String>>> limitMap =

                AdConfigManager.getInstance().getBottomRefreshStrategy();
        if (limitMap != null && limitMap.size() > 0) {
            String[] timeStrategy = limitMap.keySet().toArray(new String[0]);
            String curIndex;
            // Count keys are walked in reverse of the map's own key order. A numeric key no
            // greater than todayShowTimes is tried, and the first one whose inner tables match
            // wins; with keys "1" and "5" in that order and 7 shows, "5" is tried first.
            for (int i = timeStrategy.length - 1; i >= 0; i--) {
                curIndex = timeStrategy[i];
                if (TextUtil.isFloatNumber(curIndex) && todayShowTimes >= Integer.parseInt(curIndex)) {
                    LogCat.t("xk_reader_bottom_ad").d("命中底部策略中的次数，命中的次数为%s次", curIndex);
                    if (!limitMap.containsKey(curIndex)) continue;
                    Map<String, Map<String, String>> postStrategy = limitMap.get(curIndex);
                    if (postStrategy == null)
                        continue;
                    Map<String, String> curPostStrategyMap = null;

                    // An exact ad-type entry is chosen over "other"; with neither, this count
                    // bucket yields nothing and the walk goes on.
                    if (postStrategy.containsKey(adType)) {
                        curPostStrategyMap = postStrategy.get(adType);
                        LogCat.t("xk_reader_bottom_ad").d("命中底部策略中的广告种类：%s", adType);
                    } else if (postStrategy.containsKey("other")) {
                        curPostStrategyMap = postStrategy.get("other");
                        LogCat.t("xk_reader_bottom_ad").d("命中底部策略中的广告种类中的其他");
                    }

                    if (curPostStrategyMap != null) {
                        // Price keys are ordered numerically. Keys that do not parse as int
                        // compare equal, and the TreeMap keeps one entry among keys it finds
                        // equal.
                        TreeMap<String, String> newCurPostStrategyMap = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                try {
                                    int i1 = Integer.parseInt(o1);
                                    int i2 = Integer.parseInt(o2);
                                    return i1 - i2;
                                } catch (Throwable e) {
                                    return 0;
                                }
                            }
                        });
                        newCurPostStrategyMap.putAll(curPostStrategyMap);

                        String[] priceStrategyList = newCurPostStrategyMap.keySet().toArray(new String[0]);

                        String priceIndex;
                        // Walks from the highest price threshold down. The first threshold no
                        // greater than the price, with numeric seconds, schedules the refresh:
                        // with thresholds 0, 50 and 100 and a price of 72.5, 100 fails and 50
                        // matches, so its value "20" gives 20 s. A non-numeric value moves on to
                        // the next lower threshold.
                        for (int k = priceStrategyList.length - 1; k >= 0; k--) {
                            priceIndex = priceStrategyList[k];
                            if (TextUtil.isFloatNumber(priceIndex) && f >= Integer.parseInt(priceIndex)) {
                                String price2s = curPostStrategyMap.get(priceIndex);  //多长时间后加载底部
                                LogCat.t("xk_reader_bottom_ad").d("命中底部策略中的价格：%s分", priceIndex);
                                if (price2s == null || !TextUtil.isFloatNumber(price2s))
                                    continue;
                                scheduleRefresh(Integer.parseInt(price2s));
                                LogCat.t("xk_reader_bottom_ad").d("命中底部策略全部参数，最新的动态间隔为：%s秒", price2s);
                                return;
                            }

                        }
                    }
                }
            }
        }

        // Reached when no count, type and price combination matched; the config's default seconds
        // are used instead.
        LogCat.t("xk_reader_bottom_ad").d("没有命中底部策略，使用默认的时间间隔为：%d秒", defaultRefreshStrategy);
        scheduleRefresh(defaultRefreshStrategy);
        return;

    }

    public LoadState getState() {
        return loadState;
    }

    /**
     * Created lazily, so callers always get a strategy, even before any ad is shown.
     */
    public AdBottomStrategy getBottomStrategy() {
        if (bottomStrategy == null) {
            bottomStrategy = new AdBottomStrategy();
        }
        return bottomStrategy;
    }

    /**
     * 是否有缓存广告
     */
    public boolean hasCachedAd() {
        if (adCache == null) {
            return false;
        }
        return adCache.getSize() > 0;
    }

    public void requestAd() {
        // Without a workflow, as before the first doLoad, or without a network, the listener gets
        // false and no timer is set, so nothing retries from here.
        if (adWorkFlow == null || !NetworkUtil.isNetworkAvailable()) {
            LogCat.d("zjw", "底部无网状态");
            if (adLoadListener != null) {
                adLoadListener.onAdResult(false);
            }
            return;
        }

        // REQUEST stays the state until a workflow callback or a timer expiry changes it.
        setLoaderState(this, LoadState.REQUEST);
        LogCat.d("zjw 请求广告 mCurrentState=" + loadState.name());

        adWorkFlow.startRequest();
    }

    /**
     * Counts a no-fill event and logs "req_ad_fail", adding the error code and message only when
     * an error is given.
     */
    public final void reportRequestFail(AdError2 error) {
        AdStatistics.trackEvent("reader_bottom_#_nofill");

        HashMap<String, String> data = new HashMap<>();
        data.put("class", getClass().getName());
        if (error != null) {
            data.put("error", error.getCode() + " " + error.getMessage());
        }
        AdLog.onEvent("reader_bottom", "req_ad_fail", data);
    }

}
