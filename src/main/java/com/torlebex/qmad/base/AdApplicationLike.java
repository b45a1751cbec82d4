/*
 * Connects the ad module to the application lifecycle: onCreate registers a LifecycleTracker,
 * getTasks supplies the ad init task, and getHomeLifecycle gives the home screen an
 * AdHomeActivityLike observer. onFrontToBack stamps backTime. onBackToFront then decides whether
 * to open a warm-boot splash in LoadingBackgroundActivity, based on the SDK switch, the task of
 * the top activity, the current activity, display limits, the app-start setting, the network and
 * how long the app was in the background. Static flags record a new install and a pending
 * background-to-front ad for other classes to read. onUpdateVersion clears cached partner config
 * on certain upgrades.
 */
package com.torlebex.qmad.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdDisplayLimitEntity;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.splash.LoadingBackgroundActivity;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.app.application.IApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdInitTask;
import unnamed.AdManager;
import unnamed.AdStatistics;
import unnamed.AdSwitchUtil;
import unnamed.AppTask;
import unnamed.AppContext;
import unnamed.AppServiceHub;
import unnamed.BookConfigManager;
import unnamed.CacheManager;
import unnamed.GsonHolder2;
import unnamed.LifecycleTracker;
import unnamed.NetworkUtil;
import unnamed.PageTypeConfig;
import unnamed.SplashAdManager;

public class AdApplicationLike implements IApplicationLike {

    /**
     * Activity 生命周期监听器
     */
    private LifecycleTracker mActivityLifecycleCallbacks;

    /**
     * 从背景进入的时间
     */
    private long backTime;

    /**
     * Set true in onFrontToBack and cleared as the first step of onBackToFront, before any gate
     * can return early.
     */
    private static boolean isFrontToBack;

    /**
     * Set by onNewInstalled. AdHomeActivityLike reads it on its first resume to skip the cold-boot
     * splash, then resets it through setNewInstall(false).
     */
    private static boolean isNewInstall;

    /**
     * 是否展示后台切前台弹窗广告
     */
    private static boolean isShowBackgroundToFrontAd;

    /**
     * Kept from onCreate; the LifecycleTracker that isSubProcessActivity reads is registered on
     * it.
     */
    private static Application mApplication;

    /**
     * Returns the first display-limit entry of the splash unit whose splash scene equals
     * mTargetPage. It returns null when the entity, policy or unit policy is missing, when the
     * list is empty, or when nothing matches. Example: with entries for scenes 3 then 2, asking
     * for 2 returns the second entry.
     */
    private AdDisplayLimitEntity getTargetDisplayLimit(int mTargetPage) {
        AdEntity adEntity = AdManager.getInstance().getAdEntity(null, Position.SPLASH_AD);
        if (adEntity != null && adEntity.getPolicy() != null && adEntity.getPolicy()
                .getAdUnitPolicy() != null && !adEntity.getPolicy()
                .getAdUnitPolicy().getDisplayLimit().isEmpty()) {
            for (AdDisplayLimitEntity displayLimitEntity : adEntity.getPolicy().getAdUnitPolicy().getDisplayLimit()) {
                if (displayLimitEntity.getSplashScene() == mTargetPage) {
                    return displayLimitEntity;
                }
            }
        }
        return null;
    }

    /**
     * True only when a background time was recorded and more than interval milliseconds have
     * passed since then. A backTime of 0 always gives false. Math.abs turns a clock set backwards
     * into a positive gap. Example: with an interval of 30000 and the app sent to the background
     * 45000 ms ago, the result is true.
     */
    private boolean isBackOverTime(long interval) {
        if (backTime == 0) {
            return false;
        }

        return Math.abs(System.currentTimeMillis() - backTime) > interval;
    }

    public static boolean isNewInstall() {
        return isNewInstall;
    }

    public static boolean isShowBackgroundToFrontAd() {
        return isShowBackgroundToFrontAd;
    }

    /**
     * Both branches start from the common default interval and only replace it with the matched
     * entry's interval time. The result is therefore whether the time spent in the background
     * exceeded that interval.
     */
    private boolean isSplashTimeOut() {
        int targetScene = AppServiceHub.getHomeService().getBgLoadingTargetPage();
        long targetInterval;
        // Scene 2 is looked up for this target page and scene 3 for all others. The default
        // interval stays when AdManager.getAdState() is null or no entry matches.
        if (targetScene == PageTypeConfig.Reader.READER) {
            targetInterval = AdManager.getCommonConfig().getDefaultSplashIntervalTime();
            if (AdManager.getAdState() != null) {
                AdDisplayLimitEntity adDisplayLimitEntity = getTargetDisplayLimit(2);
                if (adDisplayLimitEntity != null) {
                    targetInterval = adDisplayLimitEntity.getIntervalTime();
                }
            }
        } else {
            targetInterval = AdManager.getCommonConfig().getDefaultSplashIntervalTime();
            if (AdManager.getAdState() != null) {
                AdDisplayLimitEntity adDisplayLimitEntity = getTargetDisplayLimit(3);
                if (adDisplayLimitEntity != null) {
                    targetInterval = adDisplayLimitEntity.getIntervalTime();
                }
            }
        }

        return isBackOverTime(targetInterval);
    }

    /**
     * True only when both activities exist and the top activity tracked by LifecycleTracker sits
     * in a different task from AppManager's current activity. In that case onBackToFront shows no
     * splash.
     */
    private boolean isSubProcessActivity() {
        Activity topActivity = mActivityLifecycleCallbacks.getTopActivity();
        if (topActivity != null) {
            Activity mainTopActivity = AppManager.getInstance().getCurrentActivity();
            if (mainTopActivity != null) {
                if (mainTopActivity.getTaskId() != topActivity.getTaskId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public LifecycleObserver getHomeLifecycle() {
        LogCat.d("filtermanager", "getHomeLifecycle");
        return new AdHomeActivityLike();
    }

    @Override
    public List<AppTask> getTasks() {
        LogCat.d("filtermanager", "getTasks");
        List<AppTask> categories = new ArrayList<>();
        categories.add(new AdInitTask());
        return categories;
    }

    @Override
    public String name() {
        LogCat.d("filtermanager", "name");
        return "AdApplication";
    }

    @Override
    public void onBackToFront(long timeInterval) {
        isFrontToBack = false;
        if (!AdSwitchUtil.isSDKInit()) {
            return;
        }
        if (isSubProcessActivity()) {
            if (LogCat.isLogDebug()) {
                LogCat.d("AdApplicationLike splashAd=> 从后台回前台 非主进程回退栈页面，不展示开屏");
            }
            return;
        }
        final Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        boolean needShowSplashAd = false;
        // A splash is wanted only when a current activity exists, it is neither the loading screen
        // nor LoadingBackgroundActivity, and no splash is already showing, so a second splash is
        // never stacked.
        if (currentActivity != null && !AppServiceHub.getHomeService().isLoadingActivity(currentActivity)
                && !(currentActivity instanceof LoadingBackgroundActivity)
                && !SplashAdManager.getInstance().isSplashShowing()) {
            needShowSplashAd = true;
        }

        boolean isDisplayLimit = AdManager.getInstance().isDisplayLimit(Position.SPLASH_AD.getAdUnitId());
        if (AppContext.isDebug) {
            LogCat.d("AdApplicationLike splashAD===> 从后台回前台 needAd = " + needShowSplashAd + ", 是否免广告拦截 = " + isDisplayLimit);
        }

        // A limited splash unit ends the method here, with neither the splash nor any statistic.
        if (!isDisplayLimit) {
            if (BookConfigManager.getInstance().isAppStartEnabled(AppContext.getContext()) && NetworkUtil.isNetworkAvailable()) {
                if (needShowSplashAd) {
                    if (isSplashTimeOut()) {
                        // The flag is raised before the post, so isShowBackgroundToFrontAd() reads
                        // true while the start is pending. It is lowered only when startActivity
                        // returns without throwing.
                        isShowBackgroundToFrontAd = true;
                        //启动 LoadingBackgroundActivity
                        AppContext.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The final currentActivity makes the Runnable start from the
                                    // same activity checked above. KEY_FROM_HOME tells the new
                                    // screen whether that activity was home.
                                    Intent intent = new Intent(currentActivity, LoadingBackgroundActivity.class);
                                    intent.putExtra("KEY_FROM_HOME", AppServiceHub.getHomeService().isHomeActivity(currentActivity));
                                    currentActivity.startActivity(intent);
                                    isShowBackgroundToFrontAd = false;
                                } catch (Exception e) {
                                    LogCat.e(e.getMessage());
                                }
                            }
                        });
                        // The request event is logged at once, before the posted start runs on the
                        // main handler.
                        AdStatistics.onEvent("launch_warmboot_#_request");
                    } else {
                        uploadLaunchBootStatistics();
                    }
                }
            }
        }
    }

    /**
     * 上传启动打点
     */
    private void uploadLaunchBootStatistics() {
        // Logged when a warm start passes every gate except the background interval, with fixed
        // adecode and startmode values.
        HashMap<String, String> pParams = new HashMap<>();
        pParams.put("adecode", "1");
        pParams.put("startmode", "2");
        AdStatistics.onEvent("launch_noad_#_show", pParams);
    }

    @Override
    public void onColdStart() {
        LogCat.d("filtermanager", "onColdStart");
    }

    @Override
    public void onCreate(@NonNull Application application) {
        LogCat.d("filtermanager", "onCreate");
        mApplication = application;
        mActivityLifecycleCallbacks = new LifecycleTracker();
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    public void onFrontToBack() {
        backTime = System.currentTimeMillis();
        LogCat.d("filtermanager", "onFrontToBack");
        isFrontToBack = true;
    }

    @Override
    public void onHotStart() {
        LogCat.d("filtermanager", "onHotStart");
    }

    @Override
    public void onNewInstalled(int versionCode) {
        LogCat.d("filtermanager", "onNewInstalled");
        isNewInstall = true;
    }

    @Override
    public void onNormalOpen() {
    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }

    @Override
    public void onUpdateVersion(int oldVersionCode, int newVersionCode) {
        removeAppIdCache(oldVersionCode, newVersionCode);
    }

    /**
     * 版本升级清除APPID
     */
    private void removeAppIdCache(int oldVersionCode, int newVersionCode) {
        // Clears only when the upgrade crosses the threshold for the running package, meaning the
        // old code is at or below it and the new code is above it. Example: with threshold 21500,
        // an upgrade from 21400 to 21600 clears, while one from 21600 to 21700 does not. Other
        // packages never clear.
        String packageName = AppContext.getContext().getPackageName();
        boolean needRemoveCache = false;
        if ("com.xm.freader".equals(packageName)) {
            if (oldVersionCode <= 21600 && newVersionCode > 21600) {
                needRemoveCache = true;
            }
        } else if ("com.xk.freader".equals(packageName)) {
            if (oldVersionCode <= 21500 && newVersionCode > 21500) {
                needRemoveCache = true;
            }
        } else if ("com.qz.freader".equals(packageName)) {
            if (oldVersionCode <= 21560 && newVersionCode > 21560) {
                needRemoveCache = true;
            }
        }
        if (!needRemoveCache) {
            return;
        }
        try {
            // Reads the cached init JSON, empties its partner config and writes it back under the
            // same key, leaving the rest unchanged. An empty cache or a null parse result stops
            // early, and any exception is swallowed, so an upgrade never fails here.
            String cachedJson = CacheManager.getInstance().getDiskCacheManager(AppContext.getContext()).getString("KEY_SPLASH_INIT_DISKLRUCACHE", "");
            if (TextUtil.isEmpty(cachedJson)) {
                return;
            }
            AdInit adInit = GsonHolder2.getInstance().getGson().fromJson(cachedJson, AdInit.class);
            if (adInit == null) {
                return;
            }
            adInit.getPartnerConfig().clear();
            String json = GsonHolder2.getInstance().getGson().toJson(adInit);
            CacheManager.getInstance().getDiskCacheManager(AppContext.getContext()).putString("KEY_SPLASH_INIT_DISKLRUCACHE", json);
            if (AppContext.isDebug) {
                LogCat.d("AdApplicationLike 版本升级，升级本地的appId");
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * AdHomeActivityLike calls this with false after a resume, so the new-install skip affects
     * only the first home screen of the process.
     */
    public static void setNewInstall(boolean newInstall) {
        isNewInstall = newInstall;
    }
}
