/*
 * Decides whether the app shows a splash ad on a cold start or on a return from the background,
 * and relays the ad's lifecycle events to one outer listener. A single shared instance is driven
 * by load(), which asks the config center for the splash config. Its callback runs a chain of
 * no-ad checks, each of which can report a launch_noad event with its own code, and only when all
 * of them pass does it hand the config to a SplashAdEntrance that receives this manager as its
 * listener. Callers then use getFragmentWaitTime(), getAdData() and showAd(), and onDestroy()
 * resets the shared state for the next launch. While needIntercept is set, no ad is loaded and the
 * stored request status stays idle.
 */
package com.torlebex.qmad.qmsdk.splash.helper;

import android.os.SystemClock;
import android.widget.FrameLayout;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdDisplayLimitEntity;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.splash.IKMSplashAdListener;
import com.torlebex.qmad.qmsdk.splash.SplashAdEntrance;
import com.torlebex.qmad.qmsdk.util.AdCountUtil;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmad.utils.AdFreeUtils;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;
import java.util.List;

import unnamed.AdEventStatistic;
import unnamed.NetWorkTipsDialog;
import unnamed.UriRouter;
import unnamed.AppModelManager;
import unnamed.AppConfigManager;
import unnamed.PageTypeConfig;
import unnamed.AppContextHolder;
import unnamed.StringDecoder;
import unnamed.PreferenceStore2;

/**
 * 类功能： 开屏管理类
 */
public class SplashADManager implements IKMSplashAdListener {

    public static final String TAG = "SplashADManager";
    /**
     * Volatile so the double-checked locking in getInstance() sees a fully built instance.
     */
    private static volatile SplashADManager mInstance;
    private int adSkipTime;
    private String scene;
    /**
     * Compared with PageTypeConfig.Reader.READER in isShowAdCountLimit() to pick the reader or
     * non-reader limit on a return from the background; it is changed only through
     * setmTargetPage() and is not reset by onDestroy().
     */
    private int mTargetPage = 2;
    private boolean isAdCompliance;
    /**
     * Request states held in requestAdStatus; load() refuses a call only while the state is
     * REQING, so a new request may start after a failure or a success.
     */
    public static final int REQUEST_STATE_IDEA = 0;
    public static final int REQUEST_STATE_REQING = 1;
    public static final int REQUEST_STATE_REQFAIL = 2;
    public static final int REQUEST_STATE_REQSUC = 3;
    //开屏ad的状态
    private volatile int requestAdStatus;
    //广告入口，所有广告调用、转发等处于该类中
    private volatile SplashAdEntrance splashAdEntrance;
    /**
     * Pending config callback. load() reuses it while it is set, so a reused callback keeps the
     * isFromBackToFront of the load() call that built it; it clears itself when the config
     * arrives.
     */
    private AdConfigListener<AdEntity> listener;
    /**
     * Filled lazily by isFirstGuide() and then kept.
     */
    private PreferenceStore2 generalCache;
    //是否拦截开屏广告
    private boolean needIntercept;
    //请求广告数据的时间 用于首次请求到fragment 添加的一个最大等待时间
    private long adReqTime;

    /**
     * Outer receiver of every forwarded ad event; while it is null, each forward is skipped.
     */
    private IKMSplashAdListener ikmSplashAdListener;

    /**
     * Zero until the first load(); noAdStatic() leaves out the duration field while it is zero.
     */
    public long getAdReqTime() {
        return adReqTime;
    }

    /**
     * Display time from the unit policy. It is 5000 by default and after onDestroy(), and it is
     * clamped to 1000..5000 only when the gate checks in load() pass.
     */
    public int getAdSkipTime() {
        return adSkipTime;
    }

    private SplashADManager() {
        adSkipTime = 5000;
        scene = "0";
        isAdCompliance = true;
        requestAdStatus = REQUEST_STATE_IDEA;
        adReqTime = 0;
        //第一次需要拦截
        needIntercept = isFirstGuide();
        if (needIntercept) {
            // On a first launch needIntercept starts true, so creating the singleton reports one
            // no-ad event with code 6 in cold-start mode; adReqTime is still 0 here, so no
            // duration is sent.
            noAdStatic("6", false);
        }
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> init needIntercept = " + needIntercept);
        }

    }

    /**
     * get instance of SplashAD.
     *
     * @return instance SplashAD.
     */
    public static SplashADManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // keeps two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (SplashADManager.class) {
                if (mInstance == null) {
                    mInstance = new SplashADManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否触发crash
     *
     * @param isFromBackToFront 是否 app 从后台 切换到前台
     * @return
     */
    private boolean isTriggerCrash(boolean isFromBackToFront) {
        // Reports code 7 to the launch statistics helper and as a launch_noad event before it
        // returns true, so a true result has already been recorded.
        if (UriRouter.getInstance().isTriggerCrashFirstLevel()) {
            LaunchBootUploadStatisticHelper.getInstance().setNoAdErrorCode(7);
            if (AppContextHolder.isDebug()) {
                LogCat.d(TAG + " splashAD===> 触发安全模式一级策略，直接进入");
            }
            noAdStatic("7", isFromBackToFront);
            return true;
        }
        return false;
    }

    /**
     * 是否是第一次安装
     *
     * @return
     */
    private boolean isUserFirstInstall() {
        // Unlike the other checks, this one reports no event. It can still be true after
        // setIkmSplashAdListener() has cleared needIntercept, and in that case it blocks the ad on
        // its own.
        if (isFirstGuide()) {
            if (AppContextHolder.isDebug()) {
                LogCat.d(TAG + " splashAD===>首次下载打开app， 不进行广告逻辑");
                LogCat.d(TAG + " splashAD===>  free ad");
            }
            return true;
        }
        return false;
    }

    /**
     * vip
     *
     * @param isFromBackToFront 是否 app 从后台 切换到前台
     * @return
     */
    private boolean isVipUser(boolean isFromBackToFront) {
        //会员免广告
        if (AdFreeUtils.isFreeByTypes(1)) {
            if (AppContextHolder.DEBUG) {
                LogCat.d(TAG + " splashAD===>  free ad");
            }
            // Reports code 11 but, unlike the crash and youth-mode checks, sets no error code on
            // the launch statistics helper.
            noAdStatic("11", isFromBackToFront);
            return true;
        }
        return false;
    }

    /**
     * 是否应该进入青少年模式
     *
     * @param isFromBackToFront 是否 app 从后台 切换到前台
     * @return
     */
    private boolean isYoungModel(boolean isFromBackToFront) {
        // A status of 1 means the mode is on; the check then reports code 9 to both the statistics
        // helper and the event.
        if (AppConfigManager.getInstance().getYoungModelStatus(AppContextHolder.getContext()) == 1) {
            LaunchBootUploadStatisticHelper.getInstance().setNoAdErrorCode(9);
            if (AppContextHolder.DEBUG) {
                LogCat.d(TAG + " splashAD===> 青少年模式 ");
            }
            noAdStatic("9", isFromBackToFront);
            return true;
        }
        return false;
    }

    /**
     * 无广告情况统计
     *
     * @param adecode
     * @param isFromBackToFront
     */
    private void noAdStatic(String adecode, boolean isFromBackToFront) {
        // startmode is "2" for a return from the background and "1" for a cold start. duration is
        // the time since the last load() began; for example, a request at 10000 ms and a report at
        // 10450 ms gives "450".
        HashMap<String, String> map = new HashMap<>();
        map.put("adecode", adecode);
        map.put("startmode", isFromBackToFront ? "2" : "1");
        if (getAdReqTime() > 0) {
            map.put("duration", String.valueOf(SystemClock.elapsedRealtime() - getAdReqTime()));
        }
        AdEventStatistic.reportEvent("launch_noad_#_show", map);
    }

    /**
     * Marks the request as failed before telling the outer listener, so a status read from inside
     * onNoAD() already shows REQFAIL, or idle while intercepting.
     */
    private void requestAdError() {
        setRequestAdStatus(REQUEST_STATE_REQFAIL);
        if (ikmSplashAdListener != null) {
            ikmSplashAdListener.onNoAD();
        }
    }

    /**
     * 如果是首次安装打开应用
     * 一秒后进行书架的配置请求
     */
    private void requestBookShelfAdConfigIfFirstInstall() {
        // Runs on every config callback but acts only while intercepting; it posts a forced shelf
        // config refresh to the main handler 1000 ms later.
        if (needIntercept) {
            LogCat.d(TAG + " splashAD===>首次打开app， 请求书架配置");
            AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().getConfigCenter().forcedUpdateAdDataConfig(null, Position.SHELF_AD);
                }
            }, 1000L);
        }
    }

    private void setRequestAdStatus(int requestAdStatus) {
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> setRequestAdStatus " + requestAdStatus);
        }
        // While intercepting, any requested state is stored as idle, so the in-progress guard in
        // load() never blocks a repeated call and callers never see a success or a failure.
        if (this.needIntercept) {
            this.requestAdStatus = 0;
        } else {
            this.requestAdStatus = requestAdStatus;
        }
    }

    public int getRequestAdStatus() {
        return this.requestAdStatus;
    }

    public boolean isAdCompliance() {
        return this.isAdCompliance;
    }

    /**
     * 获取开屏广告数据
     *
     * @return
     */
    public AdResponseWrapper getAdData() {
        // Null until a load() has passed every check, and null again after onDestroy().
        if (splashAdEntrance == null) {
            return null;
        }
        return splashAdEntrance.getAdData();
    }

    /**
     * 获取fragment的等待时间
     * @return 剩余的延迟时间
     */
    public long getFragmentWaitTime() {
        // Returns the wait left for the fragment out of a 3000 ms budget counted from load(). For
        // example, a request at 10000 ms read at 11200 ms gives 1200 elapsed and 1800 to wait;
        // from 3000 ms on, the wait is 0. The abs and the cap keep the result between 0 and 3000.
        long elapsedRealtime = Math.abs(SystemClock.elapsedRealtime() - adReqTime);
        //delay的时间，最多延迟3秒
        if (AppContextHolder.isDebug()) {
            LogCat.d(TAG + "  splashAD===> 从开始请求到 fragment 来获取时间 " + elapsedRealtime);
        }
        if (elapsedRealtime > 3000) {
            elapsedRealtime = 3000;
        }
        if (AppContextHolder.isDebug()) {
            LogCat.d(TAG + "  splashAD===> fragment 需等待的最大时间 " + (3000L-elapsedRealtime));

        }
        return 3000L - elapsedRealtime;
    }

    /**
     * 是否第一次启动
     *
     * @return
     */
    public boolean isFirstGuide() {
        if (generalCache == null) {
            generalCache = AppModelManager.getInstance().getNamedDataModel(AppContextHolder.getContext(), StringDecoder.decode("GENERAL_PACKAGE"));
        }
        // A missing key counts as a first launch.
        return generalCache.getBoolean("is_first_guide_km", true);
    }

    /**
     * 判断当前场景广告展示是否到达上限
     *
     * @param adConfig
     * @param isFromBackToFront 是否 app 从后台 切换到前台
     * @return
     */
    public boolean isShowAdCountLimit(AdEntity adConfig, boolean isFromBackToFront) {
        // On a return from the background, this uses limit type 2 with the reader counter when the
        // target page is the reader, and otherwise type 3 with the non-reader counter; a cold
        // start uses type 1 with the cold-boot counter. With no limit configured for the type, the
        // scene is never limited. Otherwise, for example, a maximum of 3 blocks the show once
        // three have been counted today.
        int coopenShowTotal;
        AdDisplayLimitEntity frequencyConfig;
        int todayShowTimes;
        if (isFromBackToFront) {//热启动  分是否在阅读器中

            if (mTargetPage == PageTypeConfig.Reader.READER) {
                //阅读器中
                frequencyConfig = adConfig.getPolicy().getAdUnitPolicy().getTargetDisplayLimit(2);
                todayShowTimes = AdCountUtil.getTodayShowTimes("SPLASH_AD_READER_BOOT_SCENE");
            } else {
                //阅读器外
                frequencyConfig = adConfig.getPolicy().getAdUnitPolicy().getTargetDisplayLimit(3);
                todayShowTimes = AdCountUtil.getTodayShowTimes("SPLASH_AD_NO_READER_BOOT_SCENE");
            }
        } else {//冷启动
            frequencyConfig = adConfig.getPolicy().getAdUnitPolicy().getTargetDisplayLimit(1);
            todayShowTimes = AdCountUtil.getTodayShowTimes("SPLASH_AD_COLD_BOOT_SCENE");
        }
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===>判断场景是否展示上限 frequencyConfig " + frequencyConfig);
        }
        if (frequencyConfig != null) {
            coopenShowTotal = frequencyConfig.getMaxDisplay();
            if (AppContextHolder.DEBUG) {
                LogCat.d(TAG + " splashAD===>判断场景是否展示上限 coopenShowTotal " + coopenShowTotal + ", todayShowTimes = " + todayShowTimes);
            }
        } else {
            return false;
        }
        return todayShowTimes >= coopenShowTotal;
    }

    /**
     * 广告总次数上限，目前不做限制
     *
     * @param adConfig
     * @return
     */
    public boolean isShowAdTotalCountLimit(AdEntity adConfig) {
        return false;
    }

    /**
     * 加载开屏广告
     *
     * @param isFromBackToFront 是否 app 从后台 切换到前台
     */
    public void load(boolean isFromBackToFront) {
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===>  load begin adReqTime = " + System.currentTimeMillis());
        }
        if (REQUEST_STATE_REQING == this.requestAdStatus) {
            if (AppContextHolder.isDebug()) {
                LogCat.d(TAG + " splashAD===> 正在请求");
            }
            return;
        }
        this.scene = "0";

        // Set before the status changes, so getFragmentWaitTime() and noAdStatic() measure from
        // this call.
        this.adReqTime = SystemClock.elapsedRealtime();
        setRequestAdStatus(REQUEST_STATE_REQING);
        LaunchBootUploadStatisticHelper.getInstance().setRequestAdStartTime(SystemClock.elapsedRealtime());
        AdUtil.getInstance().setSplashRequestTime(System.currentTimeMillis());
        if (AppContextHolder.isDebug()) {
            LogCat.d(TAG + "  splashAD===> get adconfig begin ");
        }
        // Builds the callback only when none is pending; otherwise the pending one is passed to
        // the config center again below.
        if (listener == null) {
            listener = new AdConfigListener<AdEntity>() {
                @Override
                public void configUpdate(final Position position, String bookId, AdEntity adEntity) {
                    if (AppContextHolder.isDebug()) {
                        LogCat.d(TAG + "  splashAD===> get adconfig needIntercept =  " + needIntercept);
                        LogCat.d(TAG + "  splashAD===> get adconfig adEntity =  " + adEntity);
                    }
                    // Cleared first, so the next load() builds a callback that carries its own
                    // isFromBackToFront.
                    listener = null;
                    // The global display limit and the display time are applied whenever the unit
                    // policy exists, even when a later check rejects the ad.
                    if (adEntity != null && adEntity.getPolicy() != null && adEntity.getPolicy().getAdUnitPolicy() != null) {
                        AdManager.getInstance().getAdCommonConfig().setDisplayLimit(adEntity.getPolicy().getAdUnitPolicy().getDisplayLimit());//全局配置 显示上限
                        adSkipTime = adEntity.getPolicy().getAdUnitPolicy().getDisplayTime();//时间
                    }
                    //额外请求书架相关的广告配置
                    requestBookShelfAdConfigIfFirstInstall();

                    //请求广告的前提，这几种情况不请求
                    if (adEntity != null && !needIntercept
                            && !isVipUser(isFromBackToFront)
                            && !isUserFirstInstall()
                            && !isTriggerCrash(isFromBackToFront)
                            && !isYoungModel(isFromBackToFront)) {
                        // Reached only when every gate check passed. The checks run left to right
                        // and stop at the first one that returns true, so at most one of the VIP,
                        // crash and youth-mode events is reported per callback.
                        if (adEntity.getFlow() == null) {
                            //处理广告异常
                            requestAdError();
                            noAdStatic("5", isFromBackToFront);
                            return;
                        }
                        // A null or empty list is handled the same way as a missing flow, with
                        // code 5.
                        List<List<AdDataConfig>> list = adEntity.getFlow().getList();
                        if (list == null || list.isEmpty()) {
                            //处理广告异常
                            requestAdError();
                            noAdStatic("5", isFromBackToFront);
                            return;
                        }
                        //adSkipTime控制范围在 1000~5000 ，否则使用默认5秒
                        if (adSkipTime < 1000 || adSkipTime > 5000) {
                            // For example, a display time of 800 or 6000 becomes 5000, while 3000
                            // is kept.
                            adSkipTime = 5000;
                        }
                        //判断当前场景广告展示是否到达上限,到达上线后展示主页面
                        if (isShowAdCountLimit(adEntity, isFromBackToFront)) {
                            if (AppContextHolder.isDebug()) {
                                LogCat.d(TAG + "  splashAD===> 次数受限，进主页面 ");
                            }
                            requestAdError();
                            LaunchBootUploadStatisticHelper.getInstance().setNoAdErrorCode(2);
                            noAdStatic("2", isFromBackToFront);
                            return;
                        }
                        // The new-user exemption reports code 10. It is checked after the count
                        // limit, so a user who is both limited and new is reported with code 2.
                        if (adEntity.getPolicy() != null && AdUtil.isNewUserNoAd(adEntity.getPolicy().getAdNoAdPolicy())) {
                            if (AppContextHolder.DEBUG) {
                                LogCat.d(TAG + " splashAD===> 新用户免广告");
                            }
                            requestAdError();
                            LaunchBootUploadStatisticHelper.getInstance().setNoAdErrorCode(10);
                            noAdStatic("10", isFromBackToFront);
                            return;
                        }
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(TAG + " splashAD===> ", "SplashADManager 获取配置成功");
                        }
                        if (adEntity.getConfig() != null) {
                            // Compliance is true only for the string "1"; with no config block,
                            // the previous value is kept, which is true after onDestroy().
                            isAdCompliance = "1".equals(adEntity.getConfig().getAdCompliance());
                        }

                        //广告数据处理和请求
                        if (splashAdEntrance == null) {
                            // The entrance is created once and reused by later loads until
                            // onDestroy() releases it.
                            splashAdEntrance = new SplashAdEntrance(SplashADManager.this);
                        }
                        splashAdEntrance.loadAd(adEntity, isFromBackToFront);

                        //通用广告abtest 逻辑，是否使用abtest
                        HashMap<String, String> map = new HashMap<>();
                        // Reported as soon as loadAd() has been started, whatever the load's
                        // outcome.
                        map.put("abtestgroupid", adEntity.getAbTestGroupId());
                        AdEventStatistic.reportEvent("launch_abtest_ad_use", map);
                    } else {
                        //处理广告异常
                        requestAdError();
                        //配置为空时统计
                        if (adEntity == null) {
                            // In the rejecting branch, only a null config gets an event here; a
                            // gate check that returned true has already reported its own code, and
                            // interception or a first install reports none.
                            noAdStatic("5", isFromBackToFront);
                        }
                    }
                }
            };

        }

        // Passes 1000 and true along with the callback; the callback may run after load() has
        // returned.
        AdManager.getInstance().getConfigCenter().getAdDataConfig(1000, true, listener, Position.SPLASH_AD);

    }

    /**
     * 展示广告
     *
     * @param mAdContainer 广告容器
     */
    public void showAd(FrameLayout mAdContainer) {
        if (AppContextHolder.isDebug()) {
            LogCat.d(TAG + " splashAD showAd");
        }
        // Does nothing unless a load() passed every check and created the entrance.
        if (splashAdEntrance != null) {
            splashAdEntrance.showSplashAd(mAdContainer);
        }
    }

    @Override
    public void onADLoadSuccess() {
        // The status is updated before forwarding, so the outer listener already sees REQSUC, or
        // idle while intercepting.
        setRequestAdStatus(REQUEST_STATE_REQSUC);
        //开屏广告数据加载成功
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> onADLoadSuccess " + ikmSplashAdListener);
        }
        if (ikmSplashAdListener != null) {
            ikmSplashAdListener.onADLoadSuccess();
        }
    }

    @Override
    public void onNoAD() {
        //开屏广告数据加载失败
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> onNoAD");
        }
        // Same effect as requestAdError(), but triggered by the entrance when its load fails.
        setRequestAdStatus(REQUEST_STATE_REQFAIL);
        if (ikmSplashAdListener != null) {
            ikmSplashAdListener.onNoAD();
        }
    }

    @Override
    public void onAdClicked() {
        //开屏广告点击
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> onADClicked");
        }
        if (ikmSplashAdListener != null) {
            ikmSplashAdListener.onAdClicked();
        }
    }

    @Override
    public void onAdExpose() {
        //开屏广告曝光
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> onADPresent");
        }
        if (ikmSplashAdListener != null) {
            ikmSplashAdListener.onAdExpose();
        }
    }

    @Override
    public void onAdDismiss() {
        //开屏广告消失
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> onADDismissed");
        }
        if (ikmSplashAdListener != null) {
            ikmSplashAdListener.onAdDismiss();
        }
    }

    @Override
    public void skipBottomStatus(int request_success, NetWorkTipsDialog.NetWorkTipsListener listener) {
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> skipBottomStatus");
        }
        if (ikmSplashAdListener != null) {
            // Passes both arguments to the outer listener unchanged.
            ikmSplashAdListener.skipBottomStatus(request_success, listener);
        }
    }

    public void onDestroy() {
        //SplashActivity onDestroy
        if (AppContextHolder.DEBUG) {
            LogCat.d(TAG + " splashAD===> initStatus（） " + requestAdStatus);
        }
        // Dropping the pending callback makes the next load() build a fresh one.
        listener = null;
        adSkipTime = 5000;
        scene = "0";
        isAdCompliance = true;
        // Stored as idle either way, since both branches of setRequestAdStatus() give 0 for this
        // value.
        setRequestAdStatus(REQUEST_STATE_IDEA);
        //splashActivity 会销毁两次 第一次的销毁是先于第二次的初始化
        needIntercept = true;
        // Interception stays on until setIkmSplashAdListener() clears it, so a load() made before
        // a new listener is set loads no ad.
        ikmSplashAdListener = null;
        if (splashAdEntrance != null) {
            splashAdEntrance.onDestroy();
            // Released after its own onDestroy(), so the next load() that passes the checks builds
            // a new entrance.
            splashAdEntrance = null;
        }

    }

    /**
     * 设置广告的监听
     *
     * @param ikmSplashAdListener SplashAD.IKMSplashAdListener的实现
     */
    public void setIkmSplashAdListener(IKMSplashAdListener ikmSplashAdListener) {
        //设置监听后不再拦截
        this.needIntercept = false;
        // Only after this call can load() pass its gate, because the gate requires needIntercept
        // to be false.
        this.ikmSplashAdListener = ikmSplashAdListener;

    }

    /**
     * 目标页面，阅读器 或者 首页
     *
     * @param mTargetPage
     */
    public void setmTargetPage(int mTargetPage) {
        this.mTargetPage = mTargetPage;
    }
}
