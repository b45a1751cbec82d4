/*
 * Runs a concurrent splash-ad auction at app launch. registerLifecycle requests every high-price
 * ad at once and starts a main-looper timer. Each load callback either shows its ad at once or
 * queues it in pendingAdViews. When the high-price timer fires, the best queued ad is shown; if
 * none is queued, a single low-price ad is requested under a second 1000 ms timer. The flags
 * adShown, highPriceTimeout, lowPriceTimeout and splashFinished are shared by every callback and
 * decide which late arrivals are shown, only reported, or dropped.
 */
package com.torlebex.qmad.splash.ploy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.torlebex.qmad.adrequest.toutiao.TTAdSdkInitializer;
import com.torlebex.qmad.model.response.AdData;
import com.torlebex.qmad.splash.SplashAdFragment;
import com.torlebex.qmad.splash.adx.KMAdSplashView;
import com.torlebex.qmad.splash.base.BaseAdView;
import com.torlebex.qmad.splash.gdtad.GDTAdSplashView;
import com.torlebex.qmad.splash.toutiaoad.TTAdSplashView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.qq.e.ads.splash.SplashAD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import unnamed.AdError2;
import unnamed.AdLog;
import unnamed.AdManagerProvider;
import unnamed.AdStatistics;
import unnamed.AdViewFactory;
import unnamed.AppContext;
import unnamed.LaunchController;
import unnamed.SplashAdListener2;
import unnamed.ThreadPoolManager;

/**
 * Uses activity, adContainer, adResponse, adDataList, splashFragment, isBackToFront and
 * createAdPloy from BaseAdPloy; none of them is declared here.
 */
public class ConcurrentAdPloy extends BaseAdPloy {
    /**
     * Both timer codes are cleared together by removeCallbacksAndMessages(null), which
     * showSplashAd, onAdPresent and onDestroy call, so showing an ad cancels both pending
     * timeouts.
     */
    public static final int HIGH_PRICE_TIMEOUT_MSG = 1005;
    public static final int LOW_PRICE_TIMEOUT_MSG = 1006;
    /**
     * The ad most recently passed to render in showSplashAd; reportCsjExpose reads its advertiser
     * and ecpm level to describe what won.
     */
    public BaseAdView showingAdView;
    /**
     * Set when a valid view of this type is created, on both the high and low paths;
     * notifyAdWinLoss uses it to send a losing bid result when another ad is shown.
     */
    public KMAdSplashView kmSplashView;
    /**
     * Also set again in onAdLoadSuccess; the low-price timeout reports a load event for it before
     * closing the splash.
     */
    public TTAdSplashView csjSplashView;
    /**
     * Loaded high-price ads that were not shown at once. Multi-level entries have their price
     * lowered to their ecpm level before being added. showBestAd sorts this list, and
     * notifyAdWinLoss reads it for the runner-up and any pending csj view.
     */
    public List<BaseAdView> pendingAdViews = new ArrayList<>();
    /**
     * Set only in the multiLevel == 2 branch; when non-null, notifyAdWinLoss sends this SDK object
     * a win or loss notification.
     */
    public SplashAD gdtSplashAd;
    public TTSplashAd csjSplashAd;
    /**
     * One id is stamped on every high-price AdData and on the low-price request, so all events of
     * one launch share it.
     */
    public String requestId;
    /**
     * Set at the end of every showSplashAd call, even one that did not render, and then used to
     * reject later shows and errors.
     */
    public boolean adShown;
    /**
     * Becomes true only when a valid high-price view was requested; if it is still false after the
     * loop, the splash is closed.
     */
    public boolean requestedHighPrice;
    /**
     * Makes finishSplash run splashFragment.finishSplash at most once, although the timers and
     * many callbacks call it.
     */
    public boolean splashFinished;
    /**
     * Set only by the high-price timer. After it is set, late high-price loads are shown directly,
     * and a request that is still waiting for SDK init is skipped.
     */
    public boolean highPriceTimeout;
    /**
     * Once set, showSplashAd renders nothing, so any ad that loads after the low-price window is
     * dropped.
     */
    public boolean lowPriceTimeout;
    public boolean csjLoadSuccess;

    /**
     * Static and holding only a weak reference, so a delayed message does not keep the ploy alive;
     * if the ploy has been collected, the message is ignored.
     */
    public static class TimeoutHandler extends Handler {
        public WeakReference<ConcurrentAdPloy> adPloyRef;

        public TimeoutHandler(@NonNull Looper looper, ConcurrentAdPloy ploy) {
            super(looper);
            adPloyRef = new WeakReference<>(ploy);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ConcurrentAdPloy ploy = adPloyRef.get();
            if (ploy == null) {
                return;
            }
            switch (msg.what) {
                case HIGH_PRICE_TIMEOUT_MSG:
                    LogCat.d("splashAD===> %s %s", "handleMessage", "高价超时");
                    ploy.highPriceTimeout = true;
                    // If any high-price ad has loaded, the best one is shown; otherwise the
                    // fallback uses request sequence 2, where 1 marks a launch that had no
                    // high-price list.
                    if (!ploy.pendingAdViews.isEmpty()) {
                        ploy.showBestAd();
                    } else {
                        ploy.requestLowPriceAd(2);
                    }
                    break;
                case LOW_PRICE_TIMEOUT_MSG:
                    LogCat.d("splashAD===> %s %s", "handleMessage", "低价超时");
                    ploy.lowPriceTimeout = true;
                    // Reports the csj view's load as event "4" and closes the splash, whether or
                    // not an ad is still loading; a later load is blocked by lowPriceTimeout.
                    if (ploy.csjSplashView != null) {
                        ploy.reportCsjLoad(ploy.csjSplashView);
                    }
                    ploy.finishSplash();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built on the main looper, so both timeout handlers run on the UI thread.
     */
    public Handler timeoutHandler = new TimeoutHandler(Looper.getMainLooper(), this);

    public ConcurrentAdPloy(Activity activity) {
        super(activity);
    }

    /**
     * Entry point of the auction; it logs the request, then takes either the high-price path or
     * goes straight to the low-price fallback.
     */
    @Override
    public void registerLifecycle() {
        super.registerLifecycle();
        HashMap<String, String> evParams = new HashMap<>();
        evParams.put("class", getClass().getName());
        AdLog.track("launch", "req_ad", evParams);
        adDataList = adResponse.getHigh_price_list();
        // Caps the configured timeout at 2500, subtracts 1000, and floors the result at 1000, so
        // it stays within 1000..1500. For example, 3000 gives 1500, 2200 gives 1200 and 1800 gives
        // 1000.
        int highPriceTimeoutMillis = Math.max(Math.min(adResponse.getRequest_timeout(), 2500) - 1000, 1000);
        // With no high-price list, no high-price timer is started and the low-price request goes
        // out as sequence 1.
        if (adDataList == null || adDataList.isEmpty()) {//无高价广告
            requestId = UUID.randomUUID().toString();
            requestLowPriceAd(1);
            return;
        }
        // The timer is started before any request, so it counts from the start of the high-price
        // round.
        timeoutHandler.sendEmptyMessageDelayed(HIGH_PRICE_TIMEOUT_MSG, highPriceTimeoutMillis);
        requestId = UUID.randomUUID().toString();
        reportBootRequest();
        for (AdData adData : adDataList) {
            adData.setFromBackground(isBackToFront);
            adData.setRequestIdEvent(requestId);
            adData.setHighPriceTimeout(highPriceTimeoutMillis);
            // An entry with no factory is skipped and does not set requestedHighPrice.
            AdViewFactory viewFactory = createAdPloy(adData);
            if (viewFactory == null) {
                continue;
            }
            adData.setAdShowTotal(adResponse.getCoopen_show_total());
            adData.setRequestType(adResponse.getCoopen_request_type());
            adData.getEventDataExt().setRequestid_event(requestId);
            adData.getEventDataExt().setReqsequence_event(1);
            // The anonymous listener captures this iteration's adData, so each callback reads the
            // advertiser of its own request.
            BaseAdView adView = viewFactory.createAdView(activity, adContainer, adData, new SplashAdListener2() {
                @Override
                public void onAdError(String advertiser, AdError2 adError) {
                    if ("3".equals(adData.getAdvertiser())) {
                        csjLoadSuccess = true;
                    }
                }

                @Override
                public void onAdLoadSuccess(BaseAdView adView) {
                    LogCat.d("splashAD===> %s %s %s", "onADLoadSuccess", "广告请求成功 ", adView.toString());
                    boolean isCsjAdView = adView instanceof TTAdSplashView;
                    if (isCsjAdView) {
                        csjSplashView = (TTAdSplashView) adView;
                        csjLoadSuccess = true;
                        if (AppContext.isDebug()) {
                            LogCat.d("csj_concur splashAD===>", "csj onADLoadSuccess");
                        }
                    }
                    // Before the timer fires, a high-area ad with multiLevel 1 or 2 is shown at
                    // once only if its ecpm level reaches its configured price. For example, a
                    // level of 150 against a price of 100 is shown; a level of 80 has its price
                    // set to 80 and is queued for showBestAd.
                    if (!highPriceTimeout) {//高价未超时
                        if (adView.isHighPriceArea()) {//是高价区
                            if (adView.getMultiLevel() == 1) {
                                if (adView.getEcpmLevelValue() >= adView.getPrice()) {
                                    LogCat.d("splashAD===> %s %s %s", "onADLoadSuccess", "高价1区多阶ecpm大于price，直接展示广告", adView.toString());
                                    showSplashAd(adView);
                                } else {
                                    LogCat.d("splashAD===> %s %s %s", "onADLoadSuccess", "高价1区多阶ecpm小于price", adView.toString());
                                    adView.setPrice(adView.getEcpmLevelValue());
                                    pendingAdViews.add(adView);
                                    if (isCsjAdView) {
                                        reportCsjExpose((TTAdSplashView) adView, 3);
                                    }
                                }
                            } else if (adView.getMultiLevel() == 2) {
                                if (adView instanceof GDTAdSplashView) {
                                    GDTAdSplashView gdtAdView = (GDTAdSplashView) adView;
                                    gdtAdView.setGdtBidding(true);
                                    gdtSplashAd = gdtAdView.getSplashAD();
                                }
                                if (isCsjAdView) {
                                    TTAdSplashView ttAdSplashView = (TTAdSplashView) adView;
                                    ttAdSplashView.setBidding(true);
                                    csjSplashAd = ttAdSplashView.getSplashAd();
                                }
                                if (adView.getEcpmLevelValue() >= adView.getPrice()) {
                                    LogCat.d("splashAD===> %s %s %s", "onADLoadSuccess", "高价1区Bidding ecpm大于price，直接展示广告", adView.toString());
                                    showSplashAd(adView);
                                } else {
                                    LogCat.d("splashAD===> %s %s %s", "onADLoadSuccess", "高价1区Bidding ecpm小于price", adView.toString());
                                    adView.setPrice(adView.getEcpmLevelValue());
                                    pendingAdViews.add(adView);
                                    if (isCsjAdView) {
                                        reportCsjExpose((TTAdSplashView) adView, 3);
                                    }
                                }
                            } else {
                                if (AppContext.isDebug()) {
                                    LogCat.d("splashAD===> ", "单阶");
                                }
                                showSplashAd(adView);
                            }
                        } else { //非高价一区，加入等待队列
                            if (AppContext.isDebug()) {
                                LogCat.d("splashAD===> ", "高价二区");
                            }
                            pendingAdViews.add(adView);
                            if (isCsjAdView) {
                                reportCsjExpose((TTAdSplashView) adView, 3);
                            }
                        }
                    } else { //高价已超时
                        if (AppContext.isDebug()) {
                            LogCat.d("splashAD===> ", "高价超时,低价未返回时，还是展示高价广告");
                        }
                        showSplashAd(adView);
                    }
                }

                @Override
                public void onAdTimeout() {
                    LogCat.d("splashAD", "onADLoadTimeout");
                    if (AdManagerProvider.getInstance() != null) {
                        AdManagerProvider.getInstance().onNoAd(activity);
                    }
                    finishSplash();
                }

                @Override
                public void onAdPresent(String adPloyId) {
                    // The ad is on screen, so pending timeouts must not close the splash or start
                    // a fallback.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    // Ploy id "1" does not trigger reportBootScene.
                    if (!"1".equals(adPloyId)) {
                        splashFragment.reportBootScene();
                    }
                }

                @Override
                public void onAdClicked(String advertiser) {
                    splashFragment.removeAllMessages();
                }

                @Override
                public void onADDismissed(String dismissReason) {
                    finishSplash();
                }
            });
            // A null view from the factory closes the splash at once, even if earlier entries were
            // already requested.
            if (adView != null) {
                if (adView.isValid()) {
                    requestedHighPrice = true;
                    try {
                        // Scales the price string by 100; for example, "0.5" becomes 50.0. If
                        // parsing fails, the view keeps its previous price and the request goes
                        // on.
                        adView.setPrice(Float.parseFloat(adData.getPrice()) * 100);
                    } catch (Exception exception) {
                    }
                    adView.setAdvertiser(adData.getAdvertiser());
                    adView.setPlacementId(adData.getPlacementId());
                    // The high-price area and multiLevel set here drive the show-or-queue decision
                    // in onAdLoadSuccess.
                    adView.setHighPriceArea(adData.getCoopen_high_price_type());
                    adView.setMultiLevel(adData.getMulti_level());
                    if (adView instanceof KMAdSplashView) {
                        kmSplashView = (KMAdSplashView) adView;
                    } else if (adView instanceof TTAdSplashView) {
                        csjSplashView = (TTAdSplashView) adView;
                    }
                    // Advertiser "3" is requested only after TTAdSdkInitializer finishes for its
                    // app id; every other advertiser is requested right away on the pool.
                    if ("3".equals(adData.getAdvertiser())) {
                        requestAfterAppId(adData.getAppId(), adView);
                    } else {
                        requestAdView(adView);
                    }
                }
            } else {
                finishSplash();
            }

        }

        // Covers a list in which every entry was skipped or invalid, so the splash does not wait
        // for a timer that would find nothing.
        if (!requestedHighPrice) {
            finishSplash();
        }
    }

    /**
     * Runs requestAd on a ThreadPoolManager task instead of the calling thread.
     */
    public final void requestAdView(BaseAdView adView) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                adView.requestAd();
                LogCat.d("splashAD===> %s %s %s", "requestAdView", "广告请求 ", adView.toString());
            }
        });
    }

    /**
     * Initialization can finish after the high-price timer has fired; in that case the view is
     * never requested, because the auction has already moved on.
     */
    public final void requestAfterAppId(String appId, final BaseAdView adView) {
        TTAdSdkInitializer.init(appId, new TTAdSdkInitializer.InitCallback() {
            @Override
            public void onInitFinished() {
                if (!highPriceTimeout) { //再检测一下超时
                    requestAdView(adView);
                }
            }
        });
    }

    /**
     * Uses only the first low-price entry; shotNum becomes its request sequence in the event data.
     */
    public final void requestLowPriceAd(int shotNum) {
        List<AdData> list = adResponse.getLow_price_list();
        if (list == null || list.size() == 0) {
            // Result 0 is reported only on the path after a high-price timeout; when no high-price
            // list existed, the splash just closes.
            if (!adShown) {
                if (highPriceTimeout) {
                    LaunchController.getInstance().reportResult(0);
                    AdLog.info(getClass().getName(), "HighPriceTimeout");
                }
                finishSplash();
            }
            return;
        }
        // This timer starts before the factory and view checks. If those checks then close the
        // splash, the timer's later finishSplash call does nothing because splashFinished is
        // already set.
        timeoutHandler.sendEmptyMessageDelayed(LOW_PRICE_TIMEOUT_MSG, 1000);
        AdData adData = list.get(0);
        adData.setFromBackground(isBackToFront);
        AdViewFactory viewFactory = createAdPloy(adData);
        if (viewFactory == null) {
            if (!adShown) {
                if (highPriceTimeout) {
                    LaunchController.getInstance().reportResult(0);
                    AdLog.info(getClass().getName(), "HighPriceTimeout");
                }
                finishSplash();
            }
            return;
        }
        adData.setAdShowTotal(adResponse.getCoopen_show_total());
        adData.setRequestType(adResponse.getCoopen_request_type());
        adData.getEventDataExt().setRequestid_event(requestId);
        adData.getEventDataExt().setReqsequence_event(shotNum);
        BaseAdView adView = viewFactory.createAdView(activity, adContainer, adData, new SplashAdListener2() {
            @Override
            public void onAdError(String advertiser, AdError2 adError) {
                if (adShown) {
                    return;
                }
                LaunchController.getInstance().reportResult(0);
                AdLog.info(getClass().getName(), "launch_#_#_nofill");
                timeoutHandler.removeCallbacksAndMessages(null);
                finishSplash();
            }

            @Override
            public void onAdTimeout() {
                LogCat.d("splashAD", "onADLoadTimeout");
                timeoutHandler.removeCallbacksAndMessages(null);
                finishSplash();
            }

            @Override
            public void onAdLoadSuccess(BaseAdView adView) {
                // A low-price ad that loads after its 1000 ms window is dropped.
                if (!lowPriceTimeout) {
                    showSplashAd(adView);
                }
            }

            @Override
            public void onAdPresent(String adPloyId) {
                timeoutHandler.removeCallbacksAndMessages(null);
                if (!"1".equals(adPloyId)) {
                    splashFragment.reportBootScene();
                }

            }

            @Override
            public void onAdClicked(String advertiser) {
                splashFragment.removeAllMessages();
            }

            @Override
            public void onADDismissed(String dismissReason) {
                finishSplash();
            }
        });
        // Unlike the high-price path, the low-price view is requested directly on the current
        // thread.
        if (adView != null) {
            if (adView.isValid()) {
                adView.setAdvertiser(adData.getAdvertiser());
                adView.setPlacementId(adData.getPlacementId());
                if (adView instanceof KMAdSplashView) {
                    kmSplashView = (KMAdSplashView) adView;
                } else if (adView instanceof TTAdSplashView) {
                    csjSplashView = (TTAdSplashView) adView;
                }
                adView.requestAd();
                LogCat.d("splashAD===> %s %s", "请求低价", adView.toString());
            } else {
                // An invalid low-price view ends the launch unless an ad is already shown.
                if (!adShown) {
                    if (highPriceTimeout) {
                        LaunchController.getInstance().reportResult(0);
                    }
                    finishSplash();
                }
            }
        } else {
            finishSplash();
        }
    }

    /**
     * 选择最好的广告展示
     */
    public final void showBestAd() {
        // Called by the high-price timer only when pendingAdViews is not empty, so get(0) has an
        // element.
        LogCat.d("splashAD===> %s %s", "高区所有返回", pendingAdViews.toString());
        // Sorts by price in descending order; queued prices 80 and 120 become [120, 80], so the
        // 120 ad is shown. This order is what notifyAdWinLoss reads as the winner and runner-up.
        Collections.sort(pendingAdViews, new Comparator<BaseAdView>() {
            @Override
            public int compare(BaseAdView o1, BaseAdView o2) {
                return Float.compare(o2.getPrice(), o1.getPrice());
            }
        });
        showSplashAd(pendingAdViews.get(0));
        LogCat.d("splashAD===> %s %s", "高区比价展示高价", pendingAdViews.get(0).toString());
    }

    /**
     * Only the first call made while the low-price window is open renders. It sends win or loss
     * notices, cancels both timers, records the start time, renders, and hands off from the load
     * timeout to the show timeout.
     */
    public final void showSplashAd(BaseAdView adView) {
        if (!adShown && !lowPriceTimeout) {
            notifyAdWinLoss(adView);
            AdManagerProvider.getInstance().onAdStartShow(activity);
            if (splashFragment != null) {
                splashFragment.onSplashShown();
            }
            timeoutHandler.removeCallbacksAndMessages(null);
            LaunchController.getInstance().setStartTime(SystemClock.elapsedRealtime());
            adView.render();
            showingAdView = adView;
            LogCat.d("splashAD===> %s %s", "展示广告", adView.toString());
            if (splashFragment != null) {
                splashFragment.removeLoadTimeout();
                splashFragment.startShowTimeout();
            }
        } else {
            // A csj ad that arrives after another ad was shown is not rendered; it is reported as
            // expose scene 2.
            if (adShown && adView instanceof TTAdSplashView) {
                reportCsjExpose((TTAdSplashView) adView, 2);
            }
        }
        // Set after both branches, so one call, even a blocked one, makes every later call
        // report-only.
        adShown = true;
    }

    /**
     * Tells each bidding party the outcome of the ad being shown; it must run before render, as
     * showSplashAd does.
     */
    public final void notifyAdWinLoss(BaseAdView adView) {
        // The GDT object wins, at its own ECPM, only when the shown view is the bidding GDT view;
        // otherwise it receives a loss notice.
        if (gdtSplashAd != null) {
            if (adView instanceof GDTAdSplashView && ((GDTAdSplashView) adView).isGdtBidding()) {
                gdtSplashAd.sendWinNotification(gdtSplashAd.getECPM());
            } else {
                gdtSplashAd.sendLossNotification(0, 1, "");
            }
        }
        // When a non-csj ad wins, the first queued csj view is reported as event "1", with the csj
        // ecpm level next to the winner's level and name.
        if (adView != null && !(adView instanceof TTAdSplashView)) {
            String ecpm = (adView.getMultiLevel() == 1 || adView.getMultiLevel() == 2) ? (adView.getEcpmLevelValue() + "") : "";
            String fromBackground = "";
            if (adView.adData != null) {
                fromBackground = adView.adData.isFromBackground() ? "2" : "1";
            }
            // Turns advertiser codes "2", "4", "10" and "11" into short names; any other code is
            // passed through unchanged.
            String adName = "2".equals(adView.getAdvertiser()) ? "gdt" :
                    ("4".equals(adView.getAdvertiser()) ? "baidu" :
                            ("10".equals(adView.getAdvertiser()) ? "ks" :
                                    ("11".equals(adView.getAdvertiser()) ? "qm" :
                                            adView.getAdvertiser())));
            for (BaseAdView baseAdView : pendingAdViews) {
                if (baseAdView instanceof TTAdSplashView) {
                    TTAdSplashView adSplashView = (TTAdSplashView) baseAdView;
                    String multiLevel = "";
                    if (adSplashView.getMultiLevel() == 1 || adSplashView.getMultiLevel() == 2) {
                        multiLevel = adSplashView.getEcpmLevelValue() + "";
                    }
                    reportAdStatistic("csj", adName, "1", adView.getPlacementId(), "" + multiLevel, ecpm, fromBackground);
                    break;
                }
            }
        }
        // The csj bidding object wins only if it is the shown view; otherwise it loses with the
        // shown ad's price and reason "102".
        if (csjSplashAd != null) {
            if (adView instanceof TTAdSplashView && ((TTAdSplashView) adView).isBidding()) {
                csjSplashAd.win(0.0);
            } else {
                csjSplashAd.loss((double) adView.getPrice(), "102", null);
            }
        }
        if (adView instanceof KMAdSplashView) {
            int nextEcpm=0;
            String nextLevel="";
            String nextAdvertiser="";
            // The runner-up is read only after the high-price timer, when showBestAd has sorted
            // the list with the KM view first. For example, [KM 120, X 90] sends nextEcpm 90 and
            // X's level and advertiser; in other cases empty values and 0 are sent.
            if (highPriceTimeout && pendingAdViews.size()>1 && pendingAdViews.get(0) instanceof KMAdSplashView) {
                BaseAdView nextView=pendingAdViews.get(1);
                nextLevel=nextView.getEcpmLevel();
                nextAdvertiser=nextView.getAdvertiser();
                nextEcpm=(int) nextView.getPrice();
            }
            adView.onBidResult("1", adView.getEcpmLevel(), nextLevel,nextAdvertiser,String.valueOf(nextEcpm));
        } else if (kmSplashView != null) {
            kmSplashView.onBidResult("0", adView.getEcpmLevel(), "", "","");
        }
    }

    /**
     * Sends an event only once adShown is true, so the scene-3 calls made while a csj view is
     * queued before any show produce nothing.
     */
    public final void reportCsjExpose(TTAdSplashView adSplashView, int scene) {
        if (adShown && adSplashView != null) {
            String fromBackground = "";
            if (adSplashView.adData != null) {
                fromBackground = adSplashView.adData.isFromBackground() ? "2" : "1";
            }
            String multiLevel = "";
            if (adSplashView.getMultiLevel() == 1 || adSplashView.getMultiLevel() == 2) {
                multiLevel = adSplashView.getEcpmLevelValue() + "";
            }
            String adName = "";
            String st_ecpm = "";
            if (showingAdView != null) {
                if (showingAdView.getMultiLevel() == 1 || showingAdView.getMultiLevel() == 2) {
                    st_ecpm = showingAdView.getEcpmLevelValue() + "";
                }
                adName = "2".equals(showingAdView.getAdvertiser()) ? "gdt" :
                        ("4".equals(showingAdView.getAdvertiser()) ? "baidu" :
                                ("10".equals(showingAdView.getAdvertiser()) ? "ks" :
                                        ("11".equals(showingAdView.getAdvertiser()) ? "qm" :
                                                showingAdView.getAdvertiser())));
            }

            // Event "3" pairs the csj view's ecpm level with the shown ad's name and level; both
            // are empty if no ad has rendered yet.
            reportAdStatistic("csj", adName, "3", adSplashView.getPlacementId(), multiLevel, st_ecpm, fromBackground);
        }
    }

    /**
     * Passes an empty st_ecpm, so the "page" key is left out of the event.
     */
    public final void reportCsjWithoutPrice(String st_eventid, String st_adname, String st_event, String pid, String ecpm, String fromBackground) {
        reportAdStatistic(st_eventid, st_adname, st_event, pid, ecpm, "", fromBackground);
    }

    /**
     * Maps each non-empty argument to its event key and leaves out empty ones; any exception while
     * building or sending is swallowed, so reporting never breaks the launch flow.
     */
    public final void reportAdStatistic(String st_eventid, String st_adname, String st_event, String pid, String ecpm, String st_ecpm, String fromBackground) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            if (!TextUtils.isEmpty(st_eventid)) {
                hashMap.put("adtype", st_eventid);
            }
            if (!TextUtils.isEmpty(st_adname)) {
                hashMap.put("statid", st_adname);
            }
            if (!TextUtil.isEmpty(st_event)) {
                hashMap.put("adecode", st_event);
            }
            if (!TextUtils.isEmpty(pid)) {
                hashMap.put("adid", pid);
            }
            if (!TextUtils.isEmpty(ecpm)) {
                hashMap.put("ecpm", ecpm);
            }
            if (!TextUtils.isEmpty(st_ecpm)) {
                hashMap.put("page", st_ecpm);
            }
            if (!TextUtils.isEmpty(fromBackground)) {
                hashMap.put("categoryid", fromBackground);
            }
            if(AppContext.isDebug()){
                LogCat.d("csj_concur splashAD===>", "launchWillExposeFailStatistic: " + new JSONObject(hashMap).toString());
            }
            AdStatistics.reportWillExposeFail("launch_willexpose_#_fail", hashMap);
        } catch (Exception e) {
        }
    }

    /**
     * Picks the warm-boot or cold-boot request event from isBackToFront and sends it with no
     * parameters.
     */
    public final void reportBootRequest() {
        HashMap<String, String> params = new HashMap<>();
        if (isBackToFront) {
            AdStatistics.reportEvent("launch_warmboot_#_request", params);
        } else {
            AdStatistics.reportEvent("launch_coldboot_#_request", params);
        }
    }

    /**
     * If splashFragment is null, the flag stays false, so a later call can still close the splash.
     */
    public final void finishSplash() {
        if (splashFragment != null && !splashFinished) {
            splashFragment.finishSplash();
            splashFinished = true;
        }
    }

    /**
     * Called from the low-price timeout; reports event "4" with an empty ad name, so "statid" is
     * left out.
     */
    public final void reportCsjLoad(TTAdSplashView csjSplashView) {
        if (csjSplashView == null) {
            return;
        }
        String multiLevel = "";
        if (csjSplashView.getMultiLevel() == 1 || csjSplashView.getMultiLevel() == 2) {
            multiLevel = csjSplashView.getEcpmLevelValue() + "";
        }
        String fromBackground = "";
        if (csjSplashView.adData != null) {
            fromBackground = csjSplashView.adData.isFromBackground() ? "2" : "1";
        }
        String adName = "";

        reportCsjWithoutPrice("csj", adName, "4", csjSplashView.getPlacementId(), multiLevel, fromBackground);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Clears both timers so no timeout runs after destruction, then detaches from the activity
     * lifecycle.
     */
    @Override
    public void onDestroy() {
        timeoutHandler.removeCallbacksAndMessages(null);
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
        }
    }
}
