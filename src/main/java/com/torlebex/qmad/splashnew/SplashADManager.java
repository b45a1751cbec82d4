/*
 * Decides once per launch whether a splash ad is shown and which loader shows it, through one
 * shared singleton. load() first runs the early exits: first guide, a run already requesting,
 * network type, safe mode and teens mode. It then either uses a cached response less than a day
 * old or starts a live request and waits up to AD_TIMEOUT_MILLIS for it. The live response, the
 * timeout and the request error all race on timeoutFlag, so only one of them passes a response to
 * handleAdResponse. handleAdResponse picks the self-operated, concurrent or serial loader, and
 * each loader reports back through this object's event methods. Those methods track requestStatus
 * and forward each event to the external listener, while the bound activity's lifecycle pauses,
 * resumes and finally resets the run.
 */
package com.torlebex.qmad.splashnew;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalsavel.mobad.entity.QMData;
import com.torlebex.qmad.model.response.AdRecommendData;
import com.torlebex.qmad.model.response.AdResponse;
import com.torlebex.qmad.splash.LoadingBackgroundActivity;
import com.torlebex.qmad.splashnew.base.BaseAdView;
import com.torlebex.qmad.utils.AdInterceptorUtils;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmmodulecore.QMCoreConstants;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdCounter;
import unnamed.AdError2;
import unnamed.AdEventListener;
import unnamed.AdEventRecorder;
import unnamed.AdManagerProvider;
import unnamed.AdStatistics;
import unnamed.AdStatusListener;
import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.PreferenceStore2;
import unnamed.LaunchController;
import unnamed.NetworkUtil;
import unnamed.ServiceManager;
import unnamed.ThreadPoolManager;
import unnamed.SplashAdApi;
import unnamed.AdLog;
import unnamed.ConcurrentAdLoader;
import unnamed.SplashAdLoader;
import unnamed.SplashStrategy;
import unnamed.SerialAdLoader;
import unnamed.ModuleFactory;

/**
 * The loaders receive this instance both as their strategy and as their event listener
 * (ConcurrentAdLoader(this).setListener(this), SerialAdLoader(..., this, this, ...)), so limit
 * checks, count increments and ad events all come back here.
 */
public class SplashADManager implements LifecycleObserver, SplashStrategy, AdEventListener, SplashAdLoader {

    public static final String TAG = "SplashADManager";

    /**
     * Held by the singleton from bindActivity until onDestroy clears it; getTargetPage and
     * showSkipDialog do nothing useful while it is null.
     */
    public Activity activity;

    /**
     * 监听广告状态
     */
    public AdEventListener listener;

    /**
     * 一天毫秒数
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * 广告加载状态
     */
    public volatile boolean adPending = true;

    // 是否从后台切回前台
    public volatile boolean fromBackToFront;

    // 跳过弹窗
    public AdStatusListener skipDialog;

    /**
     * 广告请求
     */
    public SplashAdApi adService;

    /**
     * 配置存储
     */
    public PreferenceStore2 prefs;

    /**
     * Set by onADLoadSuccess and used by showAd, onPause and onResume; resetState calls show() on
     * it once more before dropping the reference.
     */
    public BaseAdView adView;

    /**
     * Only STATUS_REQUESTING blocks a new load(); FINISHED, AD_LOADED and TIMEOUT all let the next
     * load reset the run and start again.
     */
    public int requestStatus = STATUS_IDLE;
    /**
     * Created lazily by load on the main looper, so timeout messages are always handled on the
     * main thread even when the request callbacks run on an io thread.
     */
    public Handler timeoutHandler;
    public static final int MSG_AD_TIMEOUT = 998;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_REQUESTING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_AD_LOADED = 3;
    public static final int STATUS_TIMEOUT = 4;
    /**
     * Wait budget in milliseconds before the cached configuration is used in place of the live
     * response.
     */
    public static final int AD_TIMEOUT_MILLIS = 1000;

    /**
     * True only when a cached self-operated config was held back because its scene did not match;
     * the request error path then falls back to the cache instead of ending with onNoAD.
     */
    public boolean adShowDelayed;
    // 场景
    public String scene = "0";
    /**
     * The default 2 is one of the values isReaderPage accepts, so a run with no setTargetPage call
     * requests with scene "1".
     */
    public int targetPage = 2;

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    public static volatile SplashADManager instance;

    /**
     * Read only by the debug log in the request error consumer to print the request duration.
     */
    public long requestStartTime = 0;

    /**
     * Stamped by handleAdResponse and read by getRemainingWaitTime; resetState puts it back to 0.
     */
    public long lastAdResponseTime = 0;

    private SplashADManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static SplashADManager getInstance() {
        if (instance == null) {
            synchronized (SplashADManager.class) {
                if (instance == null) {
                    instance = new SplashADManager();
                }
            }
        }
        return instance;
    }


    /**
     * 广告请求
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void load() {
        if (AppContext.isDebug()) {
            LogCat.d("splashAD===>", "adLogic");
        }
        // prefs and adService are created lazily here; isFirstGuide reads prefs, so this must run
        // before the first-guide test below.
        if (prefs == null) {
            prefs = ModuleFactory.getInstance().getSharedPreferences(AppContext
                    .getContext(), "com.xk.qreader");
        }
        if (adService == null) {
            adService = ModuleFactory.getInstance().createApi(SplashAdApi.class);
        }
        if (isFirstGuide()) {
            if (AppContext.isDebug()) {
                LogCat.d("splashAD===>", "首次下载打开app， 不进行广告逻辑");
            }
            // This exit only marks the run finished and does not call the listener, unlike the
            // network, safe-mode and teens-mode exits below.
            setRequestStatus(STATUS_FINISHED);
            return;
        }

        // A second load during a live request is ignored, so the run already in flight keeps its
        // timeout and its timeoutFlag race.
        if (STATUS_REQUESTING == requestStatus) {
            if (AppContext.isDebug()) {
                LogCat.d("splashAD===>", "正在请求");
            }
            return;
        }
        // 重置状态
        if (timeoutHandler == null) {
            timeoutHandler = new TimeoutHandler(Looper.getMainLooper(), this);
        }
        // resetState sets STATUS_IDLE, so it has to come before STATUS_REQUESTING; in the other
        // order a second load could slip past the check above.
        resetState();
        setRequestStatus(STATUS_REQUESTING);
            // Two clocks are recorded: elapsed realtime for the launch controller and wall-clock
            // time for AdUtil.
            LaunchController.getInstance().setStartTime(SystemClock.elapsedRealtime());
        AdUtil.getInstance().setSplashStartTime(System.currentTimeMillis());
        int networkType = NetworkUtil.getNetworkType();
        int youthMode = AudioPlayerManager.getInstance().getTeensMode(AppContext.getContext());

        boolean shouldRequest = true;

        // 无网或者2g网络
        if (2 == networkType || 999 == networkType) {
            if (AppContext.isDebug()) {
                LogCat.d("SplashADManager splashAD===> %s %s", "adLogic", "无网或者2g网络，直接进入");
            }
            LaunchController.getInstance().setStrategyLevel(3);
            setRequestStatus(STATUS_FINISHED);
            if (listener != null) {
                listener.onNoAD("", null);
            }
            shouldRequest = false;
        } else if (AdManagerProvider.getSafeModeService().isTriggerCrashFirstLevel()) {
            // 触发安全模式一级策略
            AdEventRecorder.getInstance().clearCachedAdResponse();
            LaunchController.getInstance().setStrategyLevel(7);
            if (AppContext.isDebug()) {
                LogCat.d("SplashADManager splashAD===> %s %s", "adLogic", "触发安全模式一级策略，直接进入");
            }
            setRequestStatus(STATUS_FINISHED);
            if (listener != null) {
                listener.onNoAD("", null);
            }
            shouldRequest = false;
        } else if(youthMode == 1){
            // 青少年模式
            setRequestStatus(STATUS_FINISHED);
            LaunchController.getInstance().setStrategyLevel(9);
            if (listener != null) {
                listener.onNoAD("", new AdError2(-11, "青少年模式"));
            }
            shouldRequest =  false;
        } else {
            // 检查本地是否有缓存数据
            AdResponse response = getValidCacheAd();
            if (response != null) {
                // Value 0 lets the cached config be used now, value 1 forces a wait for the live
                // one, and any other value arms no timeout and leaves the outcome to the live
                // request or its error.
                if (response.getIs_online_config() == 0) {
                    if (AppContext.isDebug()) {
                        LogCat.d("SplashADManager splashAD===> %s %s", "adLogic", "Is_online_config=" + response.getIs_online_config());
                    }
                    String showAdvType = response.getShow_adv_type();
                    String adResponseScene = response.getScene();
                    // 自运营广告且场景不一致，等待实时广告
                    if ("2".equals(showAdvType) && !(isReaderPage() ? "1" : this.scene).equals(adResponseScene)) {
                        adPending = true;
                        adShowDelayed = true;
                        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT_MILLIS);
                    } else {
                        // With adPending false, a later live response only refreshes the cache,
                        // because the check at the end of the success consumer skips
                        // handleAdResponse.
                        adPending = false;
                        handleAdResponse(response);
                    }
                } else if (1 == response.getIs_online_config()) {
                    if (AppContext.isDebug()) {
                        LogCat.d("SplashADManager splashAD===> %s %s", "adLogic", "Is_online_config=" + response.getIs_online_config());
                    }
                    // adShowDelayed stays false here, so a failing live request ends the run with
                    // onNoAD rather than using this cached config.
                    adPending = true;
                    timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT_MILLIS);
                }
            } else {
                // With no usable cache, the timeout still fires reloadAdCache, which finds an
                // empty cache and ends the run through onNoAD.
                timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT_MILLIS);
            }
        }
        // In the cache-used and waiting branches alike the live request is still sent, so the
        // cache and saved frequency settings are refreshed for the next launch.
        if (shouldRequest) {
            requestNewAd();
        }
    }

    /**
     * 获取target页
     */
    public int getTargetPage() {
        // Returns 0 without an activity; the background loading activity reads the stored index
        // (default 1), and any other activity gets it from its intent through the main service.
        if (activity == null) {
            return 0;
        }
        if (activity instanceof LoadingBackgroundActivity) {
            return ServiceManager.getPrefs().getInt(
                    "KEY_SPLASH_INDEX_FRAGMENT",
                    1);
        } else {
            return AdManagerProvider.getMainService().getLoadingTargetPage(activity.getIntent());
        }
    }

    /**
     * 获取fragment等待的最大时间
     */
    public long getRemainingWaitTime() {
        // Example: a response handled 1200 ms ago gives 3000 - 1200 = 1800. Anything older than
        // 3000 ms, including lastAdResponseTime 0 after a reset, is treated as 0 elapsed, so the
        // full 3000 is returned; Math.abs keeps a clock moved backwards from giving a negative
        // gap.
        long elapsedTime = Math.abs(System.currentTimeMillis() - lastAdResponseTime);
        if (elapsedTime > 3000) {
            elapsedTime = 0;
        }
        if (AppContext.isDebug()) {
            LogCat.d("SplashADManager  splashAD===> fragment 需等待的最大时间 " + (3000 - elapsedTime));
        }
        return 3000 - elapsedTime;
    }


    /**
     * 请求广告
     */
    public void requestNewAd() {
        // Non-reader pages keep the "0" set by resetState, so scene is always one of those two
        // values when sent.
        if (isReaderPage()) {
            scene = "1";
        }
        if (AppContext.isDebug()) {
            LogCat.d("SplashADManager splashAD===> %s %s %s", "mTargetPage=" + targetPage, "scene=", scene);
        }

        AdStatistics.reportEvent("launch_#_#_request");

        String userId = AccountManager.getInstance().getUserId(AppContext.getContext());
        // The teens-mode int is sent as its decimal string.
        String isMinors = String.valueOf(AudioPlayerManager.getInstance().getTeensMode(AppContext.getContext()));

        // 通过请求接口 实时获取开屏广告类型
        requestStartTime = System.currentTimeMillis();
        disposables.add(
                adService.requestSplashAd(userId, isMinors, scene).observeOn(Schedulers.io()).map(new Function<QMData<AdResponse>, QMData<AdResponse>>() {
                    @Override
                    public QMData<AdResponse> apply(QMData<AdResponse> adResponseQMData) throws Exception {
                        return adResponseQMData;
                    }
                }).subscribe(new Consumer<QMData<AdResponse>>() {
                    @Override
                    public void accept(QMData<AdResponse> adResponseQMData) {
                        // A null body leaves the timeout message pending, so after
                        // AD_TIMEOUT_MILLIS the run falls back to the cache as if the request had
                        // hung.
                        if (adResponseQMData == null || adResponseQMData.getData() == null) {
                            return;
                        }
                        AdStatistics.reportEvent("launch_#_#_adreqsucc");
                        AdResponse adResponse = adResponseQMData.getData();
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("class", getClass().getName());
                        if (AppContext.isDebug()) {
                            LogCat.e("SplashADManager splashAD===> %s %s %s", "requestNewAD", "异步请求广告成功", adResponse.toString());
                        }
                        // Removing the timeout first keeps reloadAdCache from also running once a
                        // live response has arrived.
                        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
                        // The stamp is what getValidCacheAd later measures the one-day age
                        // against.
                        adResponse.setTime(System.currentTimeMillis());
                        AdEventRecorder.getInstance().cacheAdResponse(adResponse);
                        AdEventRecorder.getInstance().saveAdConfig(adResponse);
                        saveFrequencyConfig(adResponse);// 保存频次配置
                        // 记录阅读器底部广告展示策略
                        ServiceManager.getPrefs().putString("KEY_READER_BOTTOM_HIDE", adResponse.getBottom_ad_show_strategy());
                        reportAbtest(adResponse.getAbtest_group_id());
                        // Example: the timeout fires at 1000 ms and sets timeoutFlag; a response
                        // arriving at 1300 ms fails compareAndSet and only updates the cache, so
                        // exactly one path drives the loaders per load().
                        if (adPending && timeoutFlag.compareAndSet(false, true)) {
                            if (AppContext.isDebug()) {
                                LogCat.e("SplashADManager splashAD===> %s %s", "requestNewAD", "异步请求广告成功，使用实时配置");
                            }
                            handleAdResponse(adResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("class", getClass().getName());
                        data.put("error", throwable.getMessage());
                        // Without the fallback below, removing the timeout here would leave a
                        // delayed run with nothing left to finish it.
                        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
                        if (AppContext.isDebug()) {
                            long time = System.currentTimeMillis() - requestStartTime;
                            LogCat.d("SplashADManager  splashAD===> 拉取数据失败 总耗时 " + time + " ms");
                        }
                        // A waiting run with no held-back cached config ends at once; one delayed
                        // only for a scene mismatch uses that cached config instead, guarded by
                        // the same timeoutFlag race.
                        if (adPending && !adShowDelayed) {
                            LaunchController.getInstance().setStrategyLevel(5);
                            setRequestStatus(STATUS_FINISHED);
                            if (listener != null) {
                                listener.onNoAD("", null);
                            }
                        } else if (adPending && timeoutFlag.compareAndSet(false, true)) {
                            reloadAdCache();
                        }
                    }
                })
        );
    }

    /**
     * 处理广告返回逻辑
     */
    public final void handleAdResponse(AdResponse adResponse) {
        if (AppContext.isDebug() && adResponse != null) {
            if (adResponse.getHigh_price_list() != null) {
                LogCat.d("SplashADManager  splashAD===> adResponse " + adResponse.getHigh_price_list());
            }
            if (adResponse.getLow_price_list() != null) {
                LogCat.d("SplashADManager  splashAD===> adResponse " + adResponse.getLow_price_list());
            }
            if (adResponse.getTorlebex_screen_data() != null) {
                LogCat.d("SplashADManager  splashAD===> adResponse " + adResponse.getTorlebex_screen_data());
            }
        }
        // Recorded before any loader starts so getRemainingWaitTime measures from the moment the
        // decision was made.
        lastAdResponseTime = System.currentTimeMillis();
        String showAdvType = adResponse.getShow_adv_type(); // 2-自运营
        // The self-operated path needs all three: type "2", the daily activity limit not reached,
        // and the current time inside its window. Example: type "2" with the limit reached still
        // falls through to the coopen_request_type choice below.
        if (isScreenAdExceedLimit(adResponse) || !isScreenAdInTimeRange(adResponse) || !"2".equals(showAdvType) ) {
            String requestAdType = adResponse.getCoopen_request_type();
            // "2" means concurrent loading and is the only branch that checks total and scene
            // limits here before starting; "1" goes straight to the serial loader.
            if ("2".equals(requestAdType)) {
                if (AppContext.isDebug()) {
                    LogCat.d("SplashADManager splashAD===> %s %s", "chooseAdStrategy", "开屏并发=" + requestAdType);
                }
                if (isTotalShowLimitReached(adResponse) || isSceneShowLimitReached(adResponse)) {
                    if (AppContext.isDebug()) {
                        LogCat.d("SplashADManager  splashAD===> 次数受限，进主页面 ");
                    }
                    // A reached limit ends the run with strategy level 2 and no loader is created.
                    LaunchController.getInstance().setStrategyLevel(2);
                    setRequestStatus(STATUS_FINISHED);
                    if (listener != null) {
                        listener.onNoAD("", null);
                    }
                } else {
                    // onAdLogicBegin is posted before the will-expose report and before the loader
                    // starts, so the listener hears of the ad logic first.
                    onAdLogicBegin();// 进入广告逻辑
                    reportWillExpose("1"); // 新曝光埋点
                    new ConcurrentAdLoader(this)
                            .setAdResponse(adResponse)
                            .setListener(this)
                            .setFromBackToFront(fromBackToFront)
                            .setTargetPage(targetPage)
                            .start();
                }
            } else if ("1".equals(requestAdType)) {
                onAdLogicBegin();
                if (AppContext.isDebug()) {
                    LogCat.d("SplashADManager splashAD===> %s %s ", "chooseAdStrategy", "开屏串行=" + requestAdType);
                }
                // The serial loader gets this object twice and the current fromBackToFront and
                // targetPage values, which it keeps for the whole run.
                new SerialAdLoader(adResponse, fromBackToFront, this,this, targetPage).loadInOrder();
            } else {
                if (AppContext.isDebug()) {
                    LogCat.d("SplashADManager  splashAD===> 啥也不是，进主页面 ");
                }
                // Any request type other than "1" or "2", including null, ends the run with
                // strategy level 5.
                LaunchController.getInstance().setStrategyLevel(5);
                setRequestStatus(STATUS_FINISHED);
                if (listener != null) {
                    listener.onNoAD("", null);
                }
            }
        } else {
            if (AppContext.isDebug()) {
                LogCat.d("SplashADManager  splashAD===> 自运营广告 ");
            }
            onAdLogicBegin();
            // The same serial loader class is used, but its self-operated entry point replaces
            // loadInOrder.
            new SerialAdLoader(adResponse, fromBackToFront, this,this, targetPage).loadSelfOperatedAd();
        }
    }


    /**
     * 重置广告状态
     */
    public final void resetState() {
        // Clearing all handler messages stops a timeout left from an earlier load from firing into
        // this run, and resetting timeoutFlag lets the new run's race be won again.
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "reqstatus " + requestStatus);
        }
        if (adView != null) {
            adView.show();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        adPending = true;
        timeoutFlag.set(false);
        scene = "0";
        adView = null;
        requestStatus = STATUS_IDLE;
        adShowDelayed = false;
        requestStartTime = 0L;
        lastAdResponseTime = 0L;
        // The dialog reference is dropped without being dismissed, so the next showSkipDialog
        // builds a new one.
        skipDialog = null;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    /**
     * 是否首次安装
     */
    public boolean isFirstGuide() {
        // A missing key counts as first guide, so every load ends at once with STATUS_FINISHED
        // until the key holds false.
        return prefs.getBoolean("is_first_guide_km", true);
    }

    /**
     * 根据目标页判断请求场景
     */
    public boolean isReaderPage() {
        // Targets 1, 2, 4 and 5 count as reader pages; this picks scene "1" for the request, the
        // expected cached scene and the page value "1" in the will-expose report.
        return 1 == this.targetPage ||
                2 == this.targetPage ||
                4 == this.targetPage ||
                5 == this.targetPage;
    }

    /**
     * 判断自运营广告是否达到次数上限
     */
    public final boolean isScreenAdExceedLimit(AdResponse mAdResponse) {
        // 判断自运营广告，当日活动次数是否到达设置的最大次数
        if (mAdResponse.getTorlebex_screen_data() != null) {
            // No self-operated data means no limit applies; otherwise the configured total is
            // compared with today's activity counter by AdEventRecorder.
            int adShowTotal = mAdResponse.getTorlebex_screen_data().getTorlebex_show_total();
            int todayAdShowTotal = AdCounter.getCount("SCREEN_AD_TODAY_TIMES_ACTIVITY_TOTAL");
            return AdEventRecorder.getInstance().isShowLimitReached(adShowTotal, todayAdShowTotal);
        }
        return false;
    }

    /**
     * 判断自运营广告是否在设置的时间区间内
     */
    public final boolean isScreenAdInTimeRange(AdResponse mAdResponse) {
        boolean isTimeRange = false;
        // The window bounds are compared in seconds, so the millisecond clock is divided by 1000
        // first.
        long currentTimeSec = System.currentTimeMillis() / 1000; //当前时间戳（秒）
        AdRecommendData adRecommendData = mAdResponse.getTorlebex_screen_data();
        if (adRecommendData != null && adRecommendData.getTorlebex_adv_config() != null) {
            long beginTime = adRecommendData.getTorlebex_adv_config().getBegin_time();
            long endTime = adRecommendData.getTorlebex_adv_config().getEnd_time();
            // Both bounds are strict: with begin 100 and end 200, now 100 or now 200 is out of
            // range; missing data or config also returns false and blocks the self-operated path.
            if (beginTime < currentTimeSec && endTime > currentTimeSec) {
                isTimeRange = true;
            }
        }
        return isTimeRange;
    }

    /**
     * 获取本地缓存广告配置
     */
    public final AdResponse getValidCacheAd() {
        // When the interceptor reports true for 1, the cache is ignored as if empty and is left in
        // place.
        if (AdInterceptorUtils.isIntercepted(1)) {
            return null;
        }
        AdResponse adResponse = AdEventRecorder.getInstance().getCachedAdResponse();
        if (adResponse != null) {
            long adTime = adResponse.getTime();
            // Math.abs makes a stamp in the future age the same way as one in the past. Example:
            // an entry from 25 hours ago gives 90,000,000 ms, which is over 86,400,000, so it is
            // cleared and null is returned.
            long duration = Math.abs(System.currentTimeMillis() - adTime);
            if (duration > ONE_DAY_MILLIS) {// 判断缓存是否超过24小时
                if (AppContext.isDebug()) {
                    LogCat.d("SplashADManager splashAD===> %s %s %s", "judgeCacheAdValidate", "缓存超过24小时失效", "duration=" + duration);
                }
                AdEventRecorder.getInstance().clearCachedAdResponse();
                adResponse = null;
            }
        }
        return adResponse;
    }

    public void setFromBackToFront(boolean fromBackToFront) {
        this.fromBackToFront = fromBackToFront;
    }

    /**
     * 保存频次控制信息
     *
     * @param adResponse
     */
    public final void saveFrequencyConfig(AdResponse adResponse) {
        // Only the reader and non-reader boot scene types store an interval; the cold boot type
        // and any other type are skipped here.
        List<AdResponse.FrequencyConfig> frequencyConfigList = adResponse.getFrequency_caping_config();
        for (AdResponse.FrequencyConfig frequencyConfig : frequencyConfigList) {
            if (frequencyConfig.getType().equals("SPLASH_AD_READER_BOOT_SCENE")) {
                AdEventRecorder.getInstance().saveIntervalTime("SPLASH_READER_ACTIVITY_AD_INTERVAL_TIME", frequencyConfig.getCoopen_interval_time());
            } else if (frequencyConfig.getType().equals("SPLASH_AD_NO_READER_BOOT_SCENE")) {
                AdEventRecorder.getInstance().saveIntervalTime("SPLASH_ACTIVITY_AD_INVATE_TIME", frequencyConfig.getCoopen_interval_time());
            }
        }
    }

    public void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
    }

    /**
     * 绑定生命周期
     *
     * @param activity
     */
    public void bindActivity(Activity activity) {
        // A non-FragmentActivity is still stored, but the failed cast is swallowed, so it never
        // drives onPause, onResume or onDestroy.
        this.activity = activity;
        try {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        } catch (Exception e) {

        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (AppContext.isDebug()) {
            LogCat.d("SplashADManager");
        }
        AdLog.write("SPLASH", "SplashADManager", "onDestroy");
        resetState();
        // A request still in flight then only refreshes the cache; it no longer starts ad loading.
        adPending = false;
        try {
            ((FragmentActivity) activity).getLifecycle().removeObserver(this);
        } catch (Exception e) {

        }
        activity = null;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (AppContext.isDebug()) {
            LogCat.d("SplashADManager");
        }
        // Pause and resume only reach the current ad view; before onADLoadSuccess or after a reset
        // there is nothing to forward to.
        if (adView != null) {
            adView.pause();
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogCat.d("SplashADManager");
        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * Every status change goes through here so it is logged when logging is on.
     */
    public final void setRequestStatus(int requestAdStatus) {
        if ((AppContext.logEnabled)) {
            LogCat.d("SplashADManager splashAD===> ", "reqstatus " + requestAdStatus);
        }
        this.requestStatus = requestAdStatus;
    }

    /**
     * Handles only the timeout message, holding the manager through a WeakReference so a queued
     * message does not keep it reachable.
     */
    public static class TimeoutHandler extends Handler {
        public WeakReference<SplashADManager> viewModelRef;

        public TimeoutHandler(@NonNull Looper looper, SplashADManager adViewModel) {
            super(looper);
            viewModelRef = new WeakReference<>(adViewModel);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The timeout shares timeoutFlag with the live response, so it falls back to the cache
            // only if the response has not already won.
            if (viewModelRef.get() != null) {
                if (msg.what == MSG_AD_TIMEOUT) {
                    if (AppContext.logEnabled) {
                        LogCat.e("SplashADManager splashAD===> %s %s", "handleMessage", "拉取广告配置超时");
                    }
                    if (viewModelRef.get().timeoutFlag.compareAndSet(false, true)) {
                        viewModelRef.get().reloadAdCache();
                    }
                }
            }
        }
    }

    /**
     * Cleared by resetState; the first of timeout, live response and error fallback to set it
     * takes over the run.
     */
    public AtomicBoolean timeoutFlag = new AtomicBoolean(false);

    /**
     * 实时请求时超时导致异步请求还没有结果，取本地缓存进行广告决策
     */
    public void reloadAdCache() {
        // The cache is read on a pool thread, so handleAdResponse runs off the main thread. An
        // empty cache ends the run through onNoAD, which posts to the main thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The cache is read directly, without the interceptor or one-day test that
                // getValidCacheAd applies.
                AdResponse adResponse = AdEventRecorder.getInstance().getCachedAdResponse();
                if (adResponse == null) {
                    // This is the manager's own onNoAD, which sets STATUS_FINISHED and clears
                    // pending handler messages before posting to the listener.
                    onNoAD("", null);
                    return;
                }

                if (AppContext.isDebug()) {
                    LogCat.d("SplashADManager splashAD===> %s %s %s", "reLoadAdCache", "实时请求广告1s超时，使用缓存配置 ", adResponse.toString());
                }
                handleAdResponse(adResponse);
            }
        });
    }

    /**
     * 广告状态
     *
     * @param ikmSplashAdListener
     */
    public void setListener(AdEventListener ikmSplashAdListener) {
        // Set it before load, because the network, safe-mode and teens-mode exits call it
        // synchronously and a null listener simply hears nothing.
        this.listener = ikmSplashAdListener;
    }


    @Override
    public void onSkipBottomStatus(int progress, AdStatusListener.SkipListener skipListener) {
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "skipBottomStatus");
        }
        if (listener != null) {
            listener.onSkipBottomStatus(progress, null);
        }
        showSkipDialog(skipListener);
    }

    @Override
    public void increaseSceneShowCount() {
        // 次数+1
        String adTimeCounter = "";
        if (fromBackToFront) {
            if (targetPage == QMCoreConstants.TargetPage.READER) {
                adTimeCounter = "SPLASH_AD_READER_BOOT_SCENE";
            } else {
               adTimeCounter = "SPLASH_AD_NO_READER_BOOT_SCENE";
            }
        } else {
            adTimeCounter = "SPLASH_AD_COLD_BOOT_SCENE";
        }
        AdCounter.increaseCount(adTimeCounter);
    }

    @Override
    public boolean isTotalShowLimitReached(AdResponse adResponse) {
        int showTotal = adResponse.getCoopen_show_total();
        int totalShow = AdCounter.getCount("SCREEN_AD_TODAY_TIMES_TOTAL");
        if (AppContext.isDebug()) {
            LogCat.d("SplashADManager splashAD===> %s %s %s", "chooseAdStrategy", "showTotal=" + showTotal, "totalShow=" + totalShow);
        }
        return AdEventRecorder.getInstance().isShowLimitReached(showTotal, totalShow);
    }

    /**
     * 是否超过最大的展示次数
     *
     * @return true 超过 false 没超过
     */
    @Override
    public boolean isSceneShowLimitReached(AdResponse adResponse) {
        // A missing config for the current scene key means no cap. Otherwise count >= cap is a
        // hit: with a cap of 3, the fourth attempt sees count 3 and is blocked, and a cap of 0
        // blocks every attempt.
        String adTimeCounter = "";
        if (fromBackToFront) {
            if (targetPage == QMCoreConstants.TargetPage.READER) {
                adTimeCounter = "SPLASH_AD_READER_BOOT_SCENE";
            } else {
                adTimeCounter = "SPLASH_AD_NO_READER_BOOT_SCENE";
            }
        } else {
            adTimeCounter = "SPLASH_AD_COLD_BOOT_SCENE";
        }

        List<AdResponse.FrequencyConfig> frequencyConfigList = adResponse.getFrequency_caping_config();
        AdResponse.FrequencyConfig currentType = null;
        for (AdResponse.FrequencyConfig frequencyConfig : frequencyConfigList) {
            if ((adTimeCounter).equals(frequencyConfig.getType())) {
                currentType = frequencyConfig;
                break;
            }
        }
        boolean isExceedMax = false;
        if (currentType != null) {
            int coopenShowTotal = currentType.getCoopen_show_total();
            int adTimeCounterNum = AdCounter.getCount(currentType.getType());// 次数统计
            if (adTimeCounterNum >= coopenShowTotal) {// 超过了最大值
                isExceedMax = true;
            }
        }
        return isExceedMax;
    }

    @Override
    public void onAdLogicBegin() {
        if (AppContext.logEnabled) {
            LogCat.e("SplashADManager splashAD===> ", "adLogicBegin");
        }
        // Posted because handleAdResponse can run on an io or pool thread, while the listener
        // expects the main thread.
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLogicBegin();
                }
            }
        });

    }

    @Override
    public void onADLoadSuccess(BaseAdView baseAdView) {
        // Stored before the listener call so onPause, onResume and showAd can reach the view at
        // once; unlike onNoAD this is not posted and runs on the caller's thread.
        adView = baseAdView;
        setRequestStatus(STATUS_AD_LOADED);
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "onADLoadSuccess " + listener);
        }
        if (listener != null) {
            listener.onADLoadSuccess(baseAdView);
        }
    }

    @Override
    public void onNoAD(String spontaneous, AdError2 error2) {
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "onNoAD");
            if (error2 != null) {
                LogCat.d("SplashADManager splashAD===> [onNoAD] error code : %d, error msg : %s",
                        Integer.valueOf(error2.getCode()), error2.getMessage());
            }
        }
        // Status and handler are updated at once on the calling thread; only the listener call is
        // posted to the main thread.
        setRequestStatus(STATUS_FINISHED);
        timeoutHandler.removeCallbacksAndMessages(null);
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(spontaneous, error2);
                }
            }
        });
    }

    @Override
    public void onADLoadTimeout() {
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "onADLoadTimeout");
        }
        // STATUS_TIMEOUT ends the blocking of load() just as FINISHED does.
        setRequestStatus(STATUS_TIMEOUT);
        if (listener != null) {
            listener.onADLoadTimeout();
        }
    }

    @Override
    public void onADTick(int time) {
    }

    @Override
    public void onADDismissed(String spontaneous) {
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "onADDismissed");
        }
        if (listener != null) {
            listener.onADDismissed(spontaneous);
        }
    }

    @Override
    public void onADPresent(AdDataConfig adData) {
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "onADPresent");
        }
        if (listener != null) {
            listener.onADPresent(adData);
        }
    }

    @Override
    public void onADClicked(String spontaneous) {
        if (AppContext.logEnabled) {
            LogCat.d("SplashADManager splashAD===> ", "onADClicked");
        }
        if (listener != null) {
            listener.onADClicked(spontaneous);
        }
    }

    /**
     * Hands the stored ad view to the listener again through onADLoadSuccess; after a reset or a
     * run with no ad, adView is null.
     */
    public void showAd() {
        if (AppContext.isDebug()) {
            LogCat.d("splashAD", " showAd");
        }
        if (listener != null) {
            listener.onADLoadSuccess(adView);
        }
    }


    @Override
    public void reportWillExpose(String adtype) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adtype", adtype);
        // Page "1" marks a reader target and "2" any other target, by the isReaderPage rule.
        map.put("page", isReaderPage() ? "1" : "2");
        AdStatistics.reportEventWithParams("launch_willexpose_#_open", map);
    }

    public final void reportAbtest(String abtestGroupId) {
        // An empty or null group id sends no event.
        if (!TextUtils.isEmpty(abtestGroupId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("traceinfo", abtestGroupId);
            AdStatistics.reportAggregateEvent("launch_abtest_#_use", map);
        }
    }

    public void showSkipDialog(AdStatusListener.SkipListener skipListener) {
        // Needs both a bound activity and a skip listener. The dialog is built once per run, so a
        // later call reuses it with its first skip listener until resetState clears it.
        if (activity != null && skipListener != null) {
            if (skipDialog == null) {
                skipDialog = new AdStatusListener(activity);
                skipDialog.setSkipListener(skipListener);
            }
            skipDialog.show();
        }
    }
}
