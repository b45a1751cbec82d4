/*
 * Manages the reader's in-page, chapter-end and bottom banner ads for one reader activity, and the
 * timer that re-fetches the ad config. Opening a book triggers requestAdConfig. The server
 * response, or the cached JSON copy when the request fails, goes to onAdConfigLoaded. That method
 * stores the config, hands it to the ReaderAdLoader and arms a countdown timer that requests the
 * config again. getPageAdView is called on each page render: it records page-turn timestamps to
 * measure reading speed and detect fast paging, then asks the loader for a view. The stateFlags
 * bits guard against duplicate config requests, and offlineAdPending decides when the offline
 * banner replaces a failed or closed bottom ad.
 */
package com.torlebex.qmad.reader;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmad.adloader.ReaderBottomAdLoader;
import com.torlebex.qmad.OfflineAdLoader;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmad.model.response.AdOfflineResponse;
import com.torlebex.qmad.ui.AdLayout;
import com.torlebex.qmad.utils.AdInterceptorUtils;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmservice.ad.entity.PolicyInfoResponse;
import com.torlebex.qmservice.ad.entity.ReaderAdResponse;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;

import unnamed.AdRepository;
import unnamed.KeyValueStore;
import unnamed.NetworkUtil;
import unnamed.AppContext;
import unnamed.AdConfigManager;
import unnamed.AdManagerProvider;
import unnamed.AudioPlayerManager;
import unnamed.ReaderAdLoader;
import unnamed.ReaderCountDownTimer;
import unnamed.FreeAdManager;
import unnamed.GsonHolder;
import unnamed.HttpResponse;
import unnamed.AdViewResult;
import unnamed.PageAdCallback;
import unnamed.ServiceLocator;
import unnamed.ServiceManager;
import unnamed.AdStorage;
import unnamed.AdStorageProvider;
import unnamed.PreferenceStore2;
import unnamed.ReaderResourceManager;
import unnamed.AdListProcessor;
import unnamed.AdLoadListener;
import unnamed.AdLog;
import unnamed.SettingsStore;

/**
 * 阅读器广告管理
 */
@NBSInstrumented
public class PageAdManager implements AdLoadListener, LifecycleObserver, PageAdCallback {
    /**
     * Log tag, also used as the first argument of several formatted log lines below.
     */
    public static final String TAG = "ReaderPageAdManager";
    /**
     * Bit values of stateFlags, used by the mark/clear/is helpers at the end of the class.
     */
    public static final int FLAG_AD_SUCCESS = 1;
    public static final int FLAG_REQUESTING = 2;
    public static final int FLAG_BOOK_REQUESTED = 4;
    /**
     * Static, so every instance shares it. Holds the wall-clock millis when reading started, or 0
     * after resetStats; getPageAdView derives the "duration" statistic from it.
     */
    public static long readerEnterTime;
    /**
     * Static statistics map shared across instances, filled by getPageAdView and onBookOpened with
     * chapterid, bookid, speed and duration string values.
     */
    public static final Map<String, String> READER_STAT_PARAMS = new ConcurrentHashMap<>(5);
    // 页面内广告加载器
    public ReaderAdLoader readerAdLoader;
    /**
     * Replaced by bindBannerView, so it is the activity that last bound a banner, not necessarily
     * the one passed to the constructor.
     */
    public Activity activity;
    public CompositeDisposable disposables;
    /**
     * Null until bindBannerView runs; loadAd pushes it to the loader on every call, because the
     * loader built in the constructor received null here.
     */
    public ViewGroup bannerContainer;
    // 百度参数
    public BaiduExtraFieldEntity baiduExtraField;
    // 广告仓库
    public AdRepository adRepository;
    // 本地广告数据保存
    public final AdStorage adStorage;
    // 底部广告隐藏开关
    public String bottomHideSwitch;
    // 广告加载监听
    public AdLoadListener adLoadListener;
    // 定时刷新广告配置
    public ReaderCountDownTimer refreshTimer;

    // 状态位：1 广告加载成功，2 配置请求中，4 当前书籍已请求配置
    public int stateFlags;
    // 当前广告配置
    public ReaderAdResponse.ReaderAdData adData;
    // 计时器是否需要合并刷新
    public boolean timerMergeFlag;

    /**
     * Page animation type from AdManagerProvider, refreshed in loadAd; checkFastReading picks the
     * fast-read config for type 0 or for all other types, and -1 remains if the lookup throws.
     */
    public int animationType = -1;
    /**
     * Cleared by onPause and onDestroy and set by onResume; the timer's onFinish and onAdSuccess
     * do nothing while it is false.
     */
    public boolean isResumed = true;
    // 缓存请求广告的时间
    public volatile long lastRequestTime;
    // 是否需要更新底部广告
    public boolean adNeedsUpdate;

    // 广告禁止展示状态，1 为禁止
    public int adForbiddenState = 0;

    /**
     * Holds the reward-video free-time start and duration read by getFreeTimeRemaining.
     */
    public PreferenceStore2 readerPrefs;

    /**
     * Capacity of pageTurnTimes; speed and fast-read checks only run once it holds exactly this
     * many stamps.
     */
    public final int maxPageRecords = 4;
    /**
     * 600000 ms is ten minutes; a new page this long after the newest stamp restarts the duration
     * statistic.
     */
    public final long pageTimeoutMillis = 600000L;
    /**
     * Fast-read window in seconds as read from config; checkFastReading multiplies it by 1000
     * before comparing with millisecond gaps.
     */
    public long fastReadInterval = -1;

    /**
     * Wall-clock page-turn stamps, oldest first; recordPageTurn drops the oldest once the list is
     * full.
     */
    public List<Long> pageTurnTimes = new ArrayList<>(maxPageRecords);
    /**
     * Index of the page last seen by getPageAdView; a repeat call with the same index is treated
     * as a re-render and records nothing.
     */
    public int lastPageIndex = -1;
    /**
     * True when the previous page held an ad; the next new page then skips the speed and duration
     * statistics once.
     */
    public boolean hasAdOnPage = false;
    /**
     * True when the last returned page view was an ad; the next turn is then not recorded as a
     * reading stamp.
     */
    public boolean pageAdShown = false;
    /**
     * Gate for showOfflineAd: set on ad errors while offline and on bottom-ad close, cleared by
     * onAdSuccess.
     */
    public boolean offlineAdPending = false;
    public String bookId = "";
    public boolean isFirstPage = true;
    public OfflineAdLoader offlineAdLoader;
    /**
     * Numeric string saved by loadOfflineAdConfig; the constructor parses it as an epoch-millis
     * value to decide whether the offline ad data is stale.
     */
    public String adVersion;


    /**
     * Builds the collaborators and fetches offline ad material when the stored version is missing,
     * non-numeric or more than 24 hours away from now in either direction. For example, no stored
     * version gives "-1", then -1 ms, so the gap is always over 86400000 ms and the fetch runs.
     * baiduExtraField and bannerContainer are still null when the loader is created here.
     */
    public PageAdManager(Activity activity) {
        LogCat.d("pq_ad", "PageAdManager HASH= " + this.hashCode());
        this.activity = activity;
        // Failure to read the animation type is ignored, leaving -1.
        try {
            animationType = AdManagerProvider.getInstance().getCustomAnimationType();
        } catch (Exception e) {

        }
        disposables = new CompositeDisposable();
        readerPrefs = SettingsStore.getInstance().getConfigStore(AppContext.getContext());
        adStorage = AdStorageProvider.getInstance().getAdStorage(AppContext.getContext());
        adRepository = ServiceLocator.getInstance().get(AdRepository.class);
        readerAdLoader = new ReaderAdLoader(activity, baiduExtraField, animationType, bannerContainer, this);
        offlineAdLoader = new OfflineAdLoader(activity, animationType);
        adVersion = ServiceManager.getPreferences().getString("KEY_OFFLINE_AD_VERSION", "");
        if (TextUtils.isEmpty(adVersion) || !TextUtil.isNumer(adVersion))
            adVersion = "-1";
        long needTime = parseVersionTime(adVersion);
        // 24 * 60 * 60 * 1000 = 86400000 ms. Math.abs also triggers a fetch when the stored stamp
        // lies more than a day in the future.
        if (Math.abs(System.currentTimeMillis() - needTime) > 24 * 60 * 60 * 1000) {
            loadOfflineAdConfig();
            if (AppContext.debug) {
                LogCat.d("ReaderPageAdManager", "comparead offlinead  pageadmanager", "pageindexad  大于24小时，请求离线广告素材接口 ");
            }
        } else {
            if (AppContext.debug) {
                LogCat.d("ReaderPageAdManager", "comparead offlinead  pageadmanager", "pageindexad  不请求离线广告素材接口 ");
            }
        }
    }

    /**
     * Static accessor used from the anonymous mapper in loadOfflineAdConfig to reach this
     * instance's offline loader.
     */
    public static OfflineAdLoader getOfflineAdLoader(PageAdManager mgr) {

        return mgr.offlineAdLoader;
    }

    /**
     * Returns the milliseconds left of the reward-video ad-free period, or 0. The start is stored
     * as SystemClock.elapsedRealtime. Example: start 1000000, duration 300000, now 1100000 gives
     * used 100000 and a return of 200000. When the period has run out, or the clock is below the
     * start (elapsedRealtime counts from boot), the start key is removed so later calls return 0
     * at once.
     */
    public long getFreeTimeRemaining() {
        long startMillis = readerPrefs.getLong("KEY_READER_FREE_TIME_START", 0L);
        if (startMillis != 0) {
            long duration = readerPrefs.getLong("KEY_READER_FREE_TIME_DURATION", 0L);
            long elapsed = SystemClock.elapsedRealtime();
            long used = elapsed - startMillis;
            // Both conditions are needed: elapsed < startMillis would make used negative and pass
            // the first test on its own.
            if (used < duration && elapsed >= startMillis) {
                if (AppContext.debug) {
                    LogCat.d("comparead readeradstrategy", "pageindexad  rewardvideo 激励视频免广告 剩余 时间 " + used);
                }
                return duration - used;
            } else {
                readerPrefs.remove("KEY_READER_FREE_TIME_START");
            }
        }
        if (AppContext.debug) {
            LogCat.d("comparead readeradstrategy", "pageindexad rewardvideo 激励视频免广告 剩余 时间 0 ");
        }
        return 0;

    }

    /**
     * 启动定时刷新
     *
     * @param delayTime      刷新时间
     * @param withBannerFlag 计时器是否需要合并刷新
     */
    public final void startRefreshTimer(final long delayTime, final boolean withBannerFlag) {
        // Negative delays start nothing; a delay of 0, for example from an exhausted free period,
        // makes the timer finish almost at once.
        if (delayTime < 0) {
            return;
        }
        // Interceptor codes 1 and 2 suppress the timer entirely, so no automatic config refresh
        // happens while they hold.
        if (AdInterceptorUtils.isIntercepted(1, 2)) {
            LogCat.d("pageindexad===> %s %s ", TAG, "  vip 或者青少年模式 不启动定时器  ");
            return;
        }
        if (isAdForbidden()) {
            LogCat.d("pageindexad", " --  单书vip，不启动定时器 -- ");
            return;
        }
        LogCat.d("pageindexad===>");
        LogCat.d("pageindexad===> %s %s ", TAG, "启动定时器，定时拉取广告配置更新 delayTime = " + delayTime);
        // 取消旧的定时器
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // Stored for reference only; onFinish uses the captured parameter.
        timerMergeFlag = withBannerFlag;
        // Counts down delayTime with one-minute ticks that do nothing; only onFinish matters.
        refreshTimer = new ReaderCountDownTimer(delayTime, 1000 * 60) {
            @Override
            public void onFinish() {
                LogCat.d("pageindexad===> %s %s ", TAG, " ***** 定时时间到 ***** " + delayTime + ", isResume = " + isResumed);
                // If the activity is paused when the time is up, no request is made and the timer
                // is not re-armed. A later config load or onVipChanged must start a new one.
                if (isResumed) {
                    requestAdConfig(withBannerFlag);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        refreshTimer.start();
    }

    /**
     * Appends a stamp while keeping at most maxPageRecords entries, evicting from the front so
     * index 0 stays the oldest. Example with four stamps [10,20,30,40] and now 50: remove(0) then
     * add gives [20,30,40,50].
     */
    public final void recordPageTurn(long nowTime) {
        if (pageTurnTimes.size() > maxPageRecords) {
            // 如果集合中的元素数量超过最大记录数
            pageTurnTimes = pageTurnTimes.subList(pageTurnTimes.size() - maxPageRecords, pageTurnTimes.size());
            pageTurnTimes.remove(0);
            pageTurnTimes.add(nowTime);
        } else if (pageTurnTimes.size() == maxPageRecords) {
            // 如果集合中的元素数量达到最大记录数
            pageTurnTimes.remove(0);
            pageTurnTimes.add(nowTime);

        } else {
            // 如果集合中的元素数量小于最大记录数，直接添加
            pageTurnTimes.add(nowTime);
        }
    }

    /**
     * Reports whether the last maxPageRecords turns happened within the configured fast-read
     * window, and records the current turn unless the previous page was an ad. Callers only use it
     * when pageTurnTimes is full, so get(0) is the oldest of four stamps. Example: interval 5 s
     * and oldest stamp 12000 ms before now gives 12000 > 5000, not fast; 4000 ms before gives
     * fast.
     */
    public final boolean checkFastReading(long nowTime) {

        // 获取快速翻页时间间隔
        boolean isFastMode = false;
        PolicyInfoResponse.FastReadNoAd fastReadNoAdConfig;
        // Animation type 0 and all other types have separate fast-read settings.
        if (animationType == 0) {
            fastReadNoAdConfig = AdConfigManager.getInstance().getFastReadNoAdForDefaultAnimation();
        } else {
            fastReadNoAdConfig = AdConfigManager.getInstance().getFastReadNoAdForOtherAnimation();
        }
        if (fastReadNoAdConfig != null && fastReadNoAdConfig.isSwitch_on()) {
            fastReadInterval = fastReadNoAdConfig.getInterval_time();
            LogCat.d("pq_ad", "快速翻页设置的间隔时间 = " + fastReadInterval);
            // An interval of 0 or less disables detection even when the switch is on.
            if (fastReadInterval > 0) {
                Long t = pageTurnTimes.get(0);
                if (t != null) {
                    isFastMode = ((nowTime - t) <= fastReadInterval * 1000);
                }

                LogCat.d("pq_ad", isFastMode ? "在快速翻页" : "不在快速翻页，正常");
            }
        } else {
            LogCat.d("pq_ad", " isSwitch_on 为NULL 没有设置快速翻页");
        }

        // Recording happens after the check so the current turn is compared against the stamps
        // that existed before it.
        if (pageAdShown) {
            pageAdShown = false;
        } else {
            recordPageTurn(nowTime);
        }
        LogCat.t("pq_ad_time").d("第%s次翻页，对应的时间戳为 %s", String.valueOf(lastPageIndex), DateTimeUtil.transferLongToDate("HH时mm分ss秒", nowTime));

        return isFastMode;
    }

    /**
     * Starts one ad-config request, guarded by the requesting bit. That bit is cleared only in
     * onAdConfigLoaded, which every outcome reaches: direct success, success with no data, and
     * failure both go through loadCachedAdConfig. withBannerFlag is carried through to loadAd to
     * choose merging versus a fresh request.
     */
    public void requestAdConfig(final boolean withBannerFlag) {
        if (isRequesting()) {
            LogCat.d("pageindexad===> %s %s ", TAG, " 广告配置请求中");
            return;
        }
        // The forbidden check comes after the busy check and before markRequesting, so a forbidden
        // book never sets the bit.
        if (isAdForbidden()) {
            LogCat.d("pageindexad", " --  单书vip，不请求广告 -- ");
            return;
        }
        markRequesting();
        LogCat.d("pageindexad", " --  开始请求配置 -- ");

        int bottomAdNum = 0;
        final KeyValueStore bottomStore = ServiceManager.getAdComponent().getBottomStore();
        // Today's bottom-ad show count is sent only if its stored date is today; otherwise 0 is
        // sent, so the count effectively resets daily.
        if (bottomStore != null && DateUtils.isToday(bottomStore.getLong("KEY_AD_BOTTOM_SHOW_TIMES_DATE", 0L))) {
            bottomAdNum = bottomStore.getInt("KEY_AD_BOTTOM_SHOW_TIMES", 0);
        }
        int position = AudioPlayerManager.getInstance().getReaderAdPosition(AppContext.getContext());
        LogCat.d("pq_ad", "请求时 BOOK_ID = " + (bookId == null ? "NULL" : bookId));
        // Position, book id and count are sent as strings; a null bookId becomes "".
        disposables.add(adRepository.requestReaderAd(position + "", bookId == null ? "" : bookId, bottomAdNum + "")
                .observeOn(Schedulers.io())
                .map(new Function<HttpResponse<ReaderAdResponse>, ReaderAdResponse>() {
                    @Override
                    public ReaderAdResponse apply(HttpResponse<ReaderAdResponse> readerAdResponseResponse) throws Exception {
                        // An exception here, such as a null body, ends in the error consumer and
                        // therefore in the cached-config path.
                        ReaderAdResponse ap = readerAdResponseResponse.getBody();
                        if (AppContext.debug) {
                            LogCat.d("comparead  pageadmanager", "pageindexad  请求配置ok ");
                        }
                        Headers headers = readerAdResponseResponse.getHeaders();
                        // The server's Date header overwrites the response date when present, so
                        // later date logic uses server time rather than device time.
                        if (headers != null) {
                            Date date = headers.getDate("Date");
                            if (date != null) {
                                ap.setDate(date.getTime());
                            }
                        }

                        // Report data is saved on the io thread; failures are only printed so they
                        // never block the config from being used.
                        try {
                            if (ap.getData().getAd_report_data() != null) {
                                AdListProcessor.getInstance().saveReport(ap.getData().getAd_report_data().getVersion()
                                        , ap.getData().getAd_report_data().getRequest_url());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return ap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReaderAdResponse>() {
                    @Override
                    public void accept(ReaderAdResponse readerAdResponse) throws Exception {
                        // An empty data payload is treated like a failure and falls back to the
                        // last cached config.
                        if (readerAdResponse.getData() == null) {
                            loadCachedAdConfig(withBannerFlag);
                        } else {
                            // The config is applied first and then written to cache, so the next
                            // failed request replays this payload.
                            onAdConfigLoaded(readerAdResponse.getData(), withBannerFlag);
                            saveAdConfigCache(readerAdResponse.getData());

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadCachedAdConfig(withBannerFlag);
                    }
                }));
    }

    /**
     * 广告配置处理
     *
     * @param readerAdData 广告所有数据信息
     * @param mergedAd     计时器是否需要合并刷新
     */
    public void onAdConfigLoaded(ReaderAdResponse.ReaderAdData readerAdData, boolean mergedAd) {
        // Cleared before any early return so that even a forbidden or intercepted state frees
        // requestAdConfig for the next call.
        clearRequesting();
        // 缓存请求时间
        lastRequestTime = SystemClock.elapsedRealtime();
        if (AdInterceptorUtils.isIntercepted(1, 2)) {
            return;
        }
        if (isAdForbidden()) {
            LogCat.d("pageindexad", " --  单书vip，不请求广告 -- ");
            return;
        }
        // 配置为空时，开启定时器
        if (readerAdData == null) {
            LogCat.d("pageindexad===> %s %s ", TAG, " 广告配置为空 在5分钟后重新拉取配置 ");
            LogCat.d("pageindexad===> %s %s ", TAG, " 广告配置为空  ");
            // 5 分钟后重新请求广告配置
            startRefreshTimer(5 * 60 * 1000, false);

            if (!NetworkUtil.isNetworkConnected()) {
                offlineAdPending = true;
                showOfflineAd();
            }
            return;
        }
        // 缓存广告数据用于显示
        adData = readerAdData;
        AdConfigManager.getInstance().saveReaderAdData(readerAdData);


        // While interceptor 3 holds, no ads are loaded; the timer is set to fire when the reward
        // free time runs out, and then a config request with merge off reloads ads.
        if (AdInterceptorUtils.isIntercepted(3)) {
            if (AppContext.debug) {
                LogCat.d("comparead pageadmanager", "pageindexad  onLoadReaderAD 激励视频时间没过期 ");
            }
            // 激励广告时间没过期 则定时激励时间过期后刷新广告
            startRefreshTimer(getFreeTimeRemaining(), false);
        } else {
            if (AppContext.debug) {
                LogCat.d("comparead pageadmanager", "pageindexad  onLoadReaderAD 定时拉取广告配置 ");
            }
            loadAd(adData, mergedAd);

            // 按配置的间隔定时请求接口
            startRefreshTimer(AdUtil.getAdRefreshIntervalMinutes() * 60 * 1000, true);
        }

    }

    /**
     * Hands the config to the ReaderAdLoader, creating it if needed, then either merges the config
     * into the running ads or requests ads anew. The container and data are pushed before the
     * FreeAdManager check, so the loader holds the current config even when no request follows.
     */
    public final void loadAd(ReaderAdResponse.ReaderAdData readerAdData, boolean mergedAd) {
        try {
            animationType = AdManagerProvider.getInstance().getCustomAnimationType();
        } catch (Exception e) {
        }
        if (readerAdLoader == null) {
            readerAdLoader = new ReaderAdLoader(activity
                    , readerAdData
                    , baiduExtraField
                    , animationType
                    , bannerContainer, this);
        }
        readerAdLoader.setBannerContainer(bannerContainer);
        readerAdLoader.setAdData(readerAdData);

        // 免广告时不请求广告
        if (!FreeAdManager.getInstance().isFreeToday()) {
            if (AppContext.debug) {
                LogCat.d("comparead pageadmanager", "pageindexad  loadAd 当天免广告，则不请求 return ");
            }
            return;
        }

        // 请求广告
        if (mergedAd) {
            if (AppContext.debug) {
                LogCat.d("comparead pageadmanager", "pageindexad  loadAd 合并配置 ");
            }
            // 标记当前广告加载状态为未加载
            clearAdSuccess();
            readerAdLoader.mergeAdConfig(readerAdData);
        } else {
            if (AppContext.debug) {
                LogCat.d("comparead pageadmanager", "pageindexad  loadAd 开始请求广告 ");
            }
            readerAdLoader.requestAds();
        }
    }

    /**
     * Fetches offline ad material. On the io thread it stores the data in offlineAdLoader and
     * saves its version string, which the constructor later reads to decide on the next fetch. The
     * main-thread success consumer is empty, and errors are only logged.
     */
    public final void loadOfflineAdConfig() {

        disposables.add(
                adRepository.fetchOfflineAd()
                        .observeOn(Schedulers.io())
                        .map(new Function<HttpResponse<AdOfflineResponse>, AdOfflineResponse>() {
                            @Override
                            public AdOfflineResponse apply(HttpResponse<AdOfflineResponse> readerAdResponseResponse) throws Exception {
                                AdOfflineResponse ap = readerAdResponseResponse.getBody();
                                if (AppContext.debug) {
                                    LogCat.d("comparead offlinead  pageadmanager", "pageindexad  请求离线广告ok ");

                                }
                                try {
                                    // Version and data are saved only when both the body and its
                                    // data exist, so a failed or empty fetch leaves the old
                                    // version and triggers a new fetch on the next construction.
                                    if (ap != null && ap.getData() != null) {
                                        getOfflineAdLoader(PageAdManager.this).setOfflineAdData(ap);
                                        ServiceManager.getPreferences().putString("KEY_OFFLINE_AD_VERSION", ap.getData().getVersion());

                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                                return ap;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AdOfflineResponse>() {
                            @Override
                            public void accept(AdOfflineResponse readerAdResponse) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (AppContext.debug) {
                                    LogCat.d("comparead offlinead  pageadmanager", "pageindexad  请求离线广告err ");
                                }
                            }
                        })
        );
    }

    /**
     * Replays the last saved config from adStorage on an io thread and passes it to
     * onAdConfigLoaded on the main thread. A null result or any exception also ends in
     * onAdConfigLoaded, with null, which arms the five-minute retry.
     */
    public void loadCachedAdConfig(final boolean withBannerFlag) {
        if (AppContext.debug) {
            LogCat.d("comparead pageadmanager", "pageindexad  加载阅缓存广告信息 ");
        }
        Disposable disposable = Observable.fromCallable(new Callable<ReaderAdResponse.ReaderAdData>() {
                    @Override
                    public ReaderAdResponse.ReaderAdData call() throws Exception {
                        String cache = readAdConfigCache();
                        Gson gson = GsonHolder.getInstance().getGson();
                        // Parsing goes through the NBS instrumentation wrapper when the holder
                        // returns a Gson instance, otherwise through plain fromJson.
                        ReaderAdResponse.ReaderAdData adData = (ReaderAdResponse.ReaderAdData) (!(gson instanceof Gson)
                                ? gson.fromJson(cache, ReaderAdResponse.ReaderAdData.class)
                                : NBSGsonInstrumentation.fromJson(gson, cache, ReaderAdResponse.ReaderAdData.class));
                        // Report settings from the cached config are restored, as the live request
                        // path does.
                        if (adData != null && adData.getAd_report_data() != null) {
                            String version = adData.getAd_report_data().getVersion();
                            String request_url = adData.getAd_report_data().getRequest_url();
                            AdListProcessor.getInstance().saveReport(version, request_url);
                        }

                        return adData;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReaderAdResponse.ReaderAdData>() {
                    @Override
                    public void accept(ReaderAdResponse.ReaderAdData readerAdResponse) throws Exception {
                        onAdConfigLoaded(readerAdResponse, withBannerFlag);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onAdConfigLoaded(null, withBannerFlag);
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Static, so it resets the statistics seen by every instance. readerEnterTime 0 makes the next
     * getPageAdView call restart the duration clock.
     */
    public static void resetStats() {
        readerEnterTime = 0;
        READER_STAT_PARAMS.put("duration", "0");
        READER_STAT_PARAMS.put("speed", "0");
    }

    /**
     * Same storage key as saveAdConfigCache; returns "" when nothing was saved.
     */
    public String readAdConfigCache() {
        return adStorage.getString("FBREADER_READ_AD_CONFIG", "");
    }

    /**
     * A null config never overwrites the cached one.
     */
    public void saveAdConfigCache(ReaderAdResponse.ReaderAdData readerAdData) {
        if (readerAdData == null) {
            return;
        }
        Gson gson = GsonHolder.getInstance().getGson();
        adStorage.putString("FBREADER_READ_AD_CONFIG",
                !(gson instanceof Gson) ? gson.toJson(readerAdData) : NBSGsonInstrumentation.toJson(gson, readerAdData));
    }

    /**
     * Works out how long the bottom ad stays closed after the user closes it and passes that to
     * the loader. Defaults to 30. Examples: "45" gives 45; null, "0" or unparseable text keeps 30;
     * "-5" becomes 30; "-1" leaves the loader's current value untouched.
     */
    public final void applyCloseAdTime() {
        String closeAdTimeStr = "0";
        if (adData != null) {
            closeAdTimeStr = adData.getClose_ad_time();
        }

        int closeAdTime = 30;
        if (closeAdTimeStr == null || "0".equals(closeAdTimeStr)) {
        } else {
            try {
                closeAdTime = Integer.parseInt(closeAdTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 除 -1 外的负数按 30 处理
        if (closeAdTime < 0 && closeAdTime != -1) {
            closeAdTime = 30;
        }
        if (closeAdTime != -1 && readerAdLoader != null) {
            readerAdLoader.setCloseAdTime(closeAdTime);
        }
    }

    /**
     * Refreshes only while resumed and after the loader exists.
     */
    public final void refreshAdOnResume() {
        if (readerAdLoader != null && isResumed) {
            readerAdLoader.refreshAd();
        }
    }

    /**
     * Replaces the bottom banner with the offline ad when offlineAdPending is set and a container
     * is bound, then schedules itself again after 60000 ms through the bottom loader's message 6.
     * The banner therefore keeps refreshing every minute until onAdSuccess clears
     * offlineAdPending. When the gate is closed, nothing changes.
     */
    public void showOfflineAd() {

        if (offlineAdPending && bannerContainer != null) {
            if (AppContext.debug) {
                LogCat.d("comparead offlinead  pageadmanager", "pageindexad  广告加载失败等情况，显示底部离线广告 ");
            }

            // Iterates from the last child down so that removals do not shift indices that have
            // not been visited yet; only AdLayout children are removed.
            for (int i = bannerContainer.getChildCount() - 1; i >= 0; --i) {
                final View child = bannerContainer.getChildAt(i);
                if (child instanceof AdLayout) {
                    bannerContainer.removeView(child);
                }
            }
            if (bannerContainer instanceof AdLayout) {
                ((AdLayout) bannerContainer).setTriggerAdInScrollingEnable(false);
            }
            ViewGroup uiView = null;
            AdCacheViewEntity adcache = offlineAdLoader.getAdCacheView();
            // A missing cache entity or view is caught here; uiView then stays null and nothing is
            // added or rescheduled.
            try {
                uiView = adcache.getmAdFrameLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (uiView != null) {
                // A view can have only one parent, so its current parent is emptied before the
                // view is re-added under a new AdLayout.
                if (uiView.getParent() != null && uiView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) uiView.getParent()).removeAllViews();
                }
                final AdLayout adLayout = new AdLayout(activity);


                adLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                adLayout.setTriggerAdInScrollingEnable(false);
                adLayout.addView(uiView);
                bannerContainer.addView(adLayout);
                // The listener is notified directly without setting the success bit, so a real ad
                // success afterwards still notifies again.
                if (adLoadListener != null) {
                    adLoadListener.onAdSuccess();
                }
                if (readerAdLoader.getBottomLoader() != null) {
                    readerAdLoader.getBottomLoader().sendDelayedMessageWithCallback(6, 1000 * 60, new ReaderBottomAdLoader.OnRefreshCallback() {
                        @Override
                        public void onRefresh() {
                            showOfflineAd();
                        }
                    });
                }
            }
            return;
        } else {
            if (AppContext.debug) {
                LogCat.d("comparead offlinead  pageadmanager", "pageindexad  广告加载失败等情况，但不显示底部离线广告 ");
            }
            return;
        }


    }

    /**
     * Returns -1 for empty or non-numeric input; the constructor relies on this to force a fetch.
     */
    public final long parseVersionTime(String version) {
        if (!TextUtils.isEmpty(version)) {
            try {
                return Long.parseLong(version);
            } catch (Exception e) {
                LogCat.e("filtermanager", "stringToLong error " + e.toString());
            }
        }
        return -1;
    }

    @Override
    public void setBaiduExtraField(BaiduExtraFieldEntity baiduExtraFieldEntity) {
        // Stored so that a loader created later in loadAd gets it, and pushed to the existing
        // loader straight away.
        baiduExtraField = baiduExtraFieldEntity;
        if (readerAdLoader != null) {
            readerAdLoader.setBaiduExtraField(baiduExtraFieldEntity);
        }
    }

    @Override
    public void setBookRecommendRange(boolean isBookRecommendRange) {
        if (readerAdLoader != null) {
            readerAdLoader.setBookRecommendRange(isBookRecommendRange);
        }
    }

    /**
     * Closing the bottom ad clears the success bit, applies the configured close time and arms
     * offlineAdPending, all only when the loader exists.
     */
    @Override
    public void closeBottomAd() {
        if (readerAdLoader != null) {
            readerAdLoader.closeBottomAd();
            clearAdSuccess();
            applyCloseAdTime();
            offlineAdPending = true;
        }
    }

    @Override
    public void onAdError(boolean update) {
        if (AppContext.debug) {
            LogCat.d("comparead offlinead  pageadmanager", "pageindexad 底部 onaderror " + isAdSuccess());

        }
        if (NetworkUtil.isNetworkConnected()) {

        } else {
            offlineAdPending = true;
            showOfflineAd();
        }
        adNeedsUpdate = update;
    }

    @Override
    public View getPageAdView(int index, String progress, boolean needTakeAd, boolean isCanShowChapterAd, boolean isCanShowChapterEndAd) {
        // chapterid is recorded before any early return, so it updates even when ads are
        // forbidden.
        if (!TextUtils.isEmpty(progress)) {
            READER_STAT_PARAMS.put("chapterid", progress);
        }

        if (isAdForbidden()) {
            return null;
        }
        if (AdInterceptorUtils.isIntercepted(1, 2, 3)) {
            return null;
        }
        LogCat.d("pageindexad", " offlinead 阅读器页数 index = " + index);
        if (!FreeAdManager.getInstance().checkFreeAd(readerAdLoader)) {
            return null;
        }
        ViewGroup chapterRoot = null;

        if (readerAdLoader != null) {

            long nowTime = System.currentTimeMillis();
            // The first call only starts the clocks and seeds the first stamp; no speed or
            // duration is computed yet.
            if (isFirstPage) {
                readerEnterTime = nowTime;
                lastPageIndex = index;

                recordPageTurn(nowTime);
                LogCat.t("pq_ad_time").d("进入阅读器，index为%s，对应的时间戳为 %s", String.valueOf(index), DateTimeUtil.transferLongToDate("HH时mm分ss秒", nowTime));
                isFirstPage = false;
            } else {
                // readerEnterTime is 0 after resetStats, so duration counts from the first turn
                // after a reset.
                if (readerEnterTime == 0) {
                    readerEnterTime = nowTime;
                    LogCat.d("pq_ad", "重置阅读器启动时间，现在的阅读器进入时间为 " + DateTimeUtil.transferLongToDate("HH时mm分ss秒", nowTime));

                }
                LogCat.t("pq_ad").d("第%s次翻页", String.valueOf(index));
                if (lastPageIndex == index) {

                } else {
                    // 更新当前页码
                    lastPageIndex = index;

                    if (hasAdOnPage) {
                        hasAdOnPage = false;
                    } else {
                        if (pageTurnTimes.size() == maxPageRecords) {
                            // Speed is the seconds spanned by the last four stamps. Example:
                            // oldest stamp 100000 ms and now 130000 ms gives "30".
                            long internalLong = (nowTime - pageTurnTimes.get(0)) / 1000;
                            READER_STAT_PARAMS.put("speed", String.valueOf(internalLong));
                            LogCat.t("pq_ad_time").d("speed 速度为 %s 秒 ,最近一次翻页的时间戳为%s,前第3页的时间戳为%s", String.valueOf(internalLong), DateTimeUtil.transferLongToDate("HH时mm分ss秒", nowTime), DateTimeUtil.transferLongToDate("HH时mm分ss秒", pageTurnTimes.get(0)));

                        }
                        if (readerEnterTime > 0) {
                            long endLong = System.currentTimeMillis() - readerEnterTime;
                            READER_STAT_PARAMS.put("duration", String.valueOf(endLong / 1000));
                        }
                    }
                    // 设置阅读的单页超过10分钟则统计重置
                    if (pageTurnTimes.size() > 1) {
                        //单页超过10分钟,数据重置
                        Long lastPageTime = pageTurnTimes.get(pageTurnTimes.size() - 1);
                        if (lastPageTime != null && (nowTime - lastPageTime) >= pageTimeoutMillis) {
                            LogCat.d("pq_ad", "单页超过10分钟重置, 重置后进入阅读器的时间为 " + DateTimeUtil.transferLongToDate("HH时mm分ss秒", nowTime));

                            readerEnterTime = nowTime;
                            READER_STAT_PARAMS.put("duration", "0");
                        }
                    }

                    // With a full buffer, checkFastReading both tests speed and records the turn;
                    // otherwise the turn is recorded here unless the previous page was an ad.
                    if (pageTurnTimes.size() == maxPageRecords) {
                        if (checkFastReading(nowTime)) {
                            LogCat.d("pq_ad", "pageTimes.size()满了 并且是快速翻页");
                            return null;
                        }
                    } else if (pageAdShown) {
                        pageAdShown = false;
                    } else {
                        recordPageTurn(nowTime);
                    }
                    LogCat.t("pq_ad_time").d("第%s次翻页，对应的时间戳为 %s", String.valueOf(index), DateTimeUtil.transferLongToDate("HH时mm分ss秒", nowTime));
                    LogCat.d("pq_ad", "当前保存的页数个数有 = " + pageTurnTimes.size());
                }
            }

            // Both results are fetched on every call, even when only one can be shown.
            AdViewResult chapterResult = readerAdLoader.getChapterAd(index, needTakeAd, isCanShowChapterAd);
            AdViewResult endResult = readerAdLoader.getChapterEndAd(index, isCanShowChapterEndAd);


            // When chapter-end ads are allowed, the end ad wins and the chapter ad is only a
            // fallback. This branch does not raise the ad counters and has no offline fallback.
            if (isCanShowChapterEndAd) {
                chapterRoot = endResult.getView();
                if (chapterRoot == null && isCanShowChapterAd) {
                    chapterRoot = chapterResult.getView();
                }
                // Both flags follow whether a view is returned, driving the skip logic of the next
                // turn.
                hasAdOnPage = chapterRoot != null;
                pageAdShown = chapterRoot != null;

                return chapterRoot;
            } else if (isCanShowChapterAd) {
                chapterRoot = chapterResult.getView();
                hasAdOnPage = chapterRoot != null;
                pageAdShown = chapterRoot != null;

                if (chapterRoot != null) {

                    LogCat.d("pq_ad", " 有广告， add ad view ");
                    LogCat.d("pageindexad", " 有广告， add ad view ");

                    // Exactly one of the two counters in AdConfigManager is raised per shown
                    // chapter ad, chosen by AdUtil.
                    if (AdUtil.useAlternateAdCounter()) {
                        AdConfigManager.getInstance().increaseAlternateAdCount();
                    } else {
                        AdConfigManager.getInstance().increaseAdCount();
                    }

                    return chapterRoot;
                } else {
                    // The offline fallback view is returned without touching hasAdOnPage or
                    // pageAdShown, which were just set to false.
                    if (chapterResult.shouldFallback() && !NetworkUtil.isNetworkConnected()) {
                        if (AppContext.debug) {
                            LogCat.d("comparead offlinead  pageadmanager", "pageindexad  需要展示广告，且判断到无网络，且没有广告，则展示离线广告 ");
                        }

                        return offlineAdLoader.getFallbackView(0);
                    }
                }
            }

        } else {
            LogCat.d("pageindexad", "readeradmanager null ");
        }


        LogCat.d("pageindexad", " noad  ");
        return null;
    }

    // 是否隐藏底部广告
    @Override
    public boolean isBottomAdHidden() {
        // 获取底部广告显示配置
        bottomHideSwitch = ServiceManager.getPreferences().getString("KEY_READER_BOTTOM_HIDE", "2");
        if ("2".equals(bottomHideSwitch)) {
            LogCat.d("hqd 隐藏底部广告");
        } else {
            LogCat.d("hqd 显示底部广告");
        }
        // 默认值为2
        return "2".equals(bottomHideSwitch);
    }

    @Override
    public boolean shouldHideBottomAd() {
        if (AudioPlayerManager.getInstance().getReaderAdPosition(AppContext.getContext()) == 1) {
            return false;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            return true;
        }
        if (adNeedsUpdate) {
            return false;
        }
        if ("1".equals(bottomHideSwitch)) {
            if (bannerContainer.isShown() && readerAdLoader.isBottomShowing()) {
                // 隐藏底部广告
                readerAdLoader.hideAd();
            }
            return true;
        }
        return readerAdLoader.canShowBottomAd();
    }

    @Override
    public void onVipChanged(boolean isVip) {
        resetAds();
        if (!isVip) {
            // 免广告隐藏广告处理
            long delayTime = getFreeTimeRemaining();
            if (AppContext.debug) {
                LogCat.d("comparead pageadmanager", "pageindexad  免广告隐藏广告  mDelayTime " + delayTime);
            }

            startRefreshTimer(delayTime, false);
        }
    }

    @Override
    public void bindBannerView(Activity activity, ViewGroup bannerView) {
        this.bannerContainer = bannerView;
        this.activity = activity;
        try {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);

        } catch (Exception e) {

        }
    }

    @Override
    public void loadNoadRewardVideo(int type) {
        if (readerAdLoader != null) {
            readerAdLoader.loadRewardVideo(type);
        }
    }

    @Override
    public void resetAds() {
        clearAdSuccess();
        if (readerAdLoader != null) {
            // 清除定时器
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            readerAdLoader.clearAds();
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ReaderResourceManager.getInstance().release();
        FreeAdManager.getInstance().release();
        isResumed = false;
        try {
            ((FragmentActivity) activity).getLifecycle().removeObserver(this);

        } catch (Exception e) {

        }

        // clear() disposes pending requests, so their callbacks no longer reach a destroyed
        // activity.
        disposables.clear();
        clearAdSuccess();
        if (readerAdLoader != null) {
            readerAdLoader.release();
        }
        clearBookRequested();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "进入阅读器的 onDestroy");
        AdLog.report("FBreader", "lifecycleevent", params);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        isResumed = false;

        if (refreshTimer != null) {
            refreshTimer.pause();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "进入阅读器的 onPause");
        AdLog.report("FBreader", "lifecycleevent", params);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "进入阅读器的 onResume");
        AdLog.report("FBreader", "lifecycleevent", params);

        // Set after reporting and before resuming the timer, so a timer finishing right after
        // resume can request the config.
        isResumed = true;

        if (refreshTimer != null) {
            refreshTimer.resume();
        }


    }


    @Override
    public void setAutoReadMode(boolean isAutoReadMode) {
        if (readerAdLoader != null) {
            readerAdLoader.setAutoReadMode(isAutoReadMode);
        }
    }

    @Override
    public void setAnimation(int animation) {
        // While forbidden, neither loader receives the new animation.
        if (isAdForbidden()) {
            return;
        }
        if (readerAdLoader != null) {
            readerAdLoader.setAnimation(animation);
        }
        if (offlineAdLoader != null) {
            offlineAdLoader.setAnimation(animation);

        }
    }

    @Override
    public void resetReader() {
        // resetStats writes zeros that clear() then removes, leaving the shared map empty.
        resetStats();
        READER_STAT_PARAMS.clear();

    }

    @Override
    public void onBookOpened(String bookId) {
        AdConfigManager.getInstance().resetPageCounters();
        this.bookId = bookId;
        READER_STAT_PARAMS.put("bookid", bookId);
        LogCat.d("pageindexad", " -------------- 书籍打开成功，切章等 --------------");
        if (isAdForbidden()) {
            return;
        }
        if (!isBookRequested()) {
            AdConfigManager.getInstance().setPageTurnCount(0);
            AdConfigManager.getInstance().setBookPageCount(0);
            AdConfigManager.getInstance().setChapterCount(0);
            LogCat.d("pageindexad", " -- 首次 请求配置 -- ");
            // 首次进入书籍
            requestAdConfig(false);
            markBookRequested();
        }
    }

    @Override
    public void onAdSuccess() {

        if (AppContext.debug) {
            LogCat.d("comparead offlinead  pageadmanager", "pageindexad 底部 onAdSuccess ");
        }

        offlineAdPending = false;
        if (!isAdSuccess() && isResumed) {
            markAdSuccess();
            if (adLoadListener != null) {
                adLoadListener.onAdSuccess();
            }
        }

    }

    @Override
    public boolean hasLoadedAd() {
        return readerAdLoader != null && readerAdLoader.isAdLoaded();
    }

    @Override
    public void setAdVisible(boolean visible) {
        // 此处不做处理
    }

    @Override
    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void onNoop() {
        // 空实现
    }

    @Override
    public void setForbiddenState(int forbidden) {
        adForbiddenState = forbidden;
    }

    /**
     * 是否禁止广告展示
     *
     * @return true 不展示
     */
    public final boolean isAdForbidden() {
        LogCat.d("pageindexad", " -------------- 是否禁止广告 --------------" + (adForbiddenState == 1));
        return adForbiddenState == 1;
    }

    @Override
    public void onPageAdRequested() {
        if (isAdForbidden()) {
            return;
        }
        if (AdInterceptorUtils.isIntercepted(1, 2, 3, 4)) {
            return;
        }

        if (readerAdLoader != null) {
            readerAdLoader.requestBottomAd();
        }
    }

    /**
     * Bit 0x01 of stateFlags: an ad success was already forwarded to adLoadListener.
     */
    public void markAdSuccess() {
        stateFlags |= 0x01;
    }

    public boolean isAdSuccess() {
        return (stateFlags & 0x01) != 0;
    }


    public void clearAdSuccess() {
        stateFlags &= ~0x01;
    }

    /**
     * Bit 0x02: a config request is in flight; set by requestAdConfig and cleared by
     * onAdConfigLoaded.
     */
    public boolean isRequesting() {
        return (stateFlags & 0x02) != 0;
    }

    public void markRequesting() {
        stateFlags |= 0x02;
    }

    public void clearRequesting() {
        stateFlags &= ~0x02;
    }

    /**
     * Bit 0x04: this instance has already requested the config for a book; cleared only in
     * onDestroy.
     */
    public boolean isBookRequested() {
        return (stateFlags & 0x04) != 0;
    }

    public void markBookRequested() {
        stateFlags |= 0x04;
    }

    public void clearBookRequested() {
        stateFlags &= ~0x04;
    }


}
