package com.torlebex.qmad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dalsavel.mobad.adlog.KMAdMonitorOkHttp;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.download.AppInstallMonitorManager;
import com.dalsavel.mobad.imageloader.FrescoUtils;
import com.torlebex.qmad.manager.BookShelfAdManager;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.report.BuglyADReport;
import com.torlebex.qmad.qmsdk.splash.SplashAdFragmentNew;
import com.torlebex.qmreader.bookshelf.holder.FrameContainerLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdEventStatistic;
import unnamed.AdRewardHelper;
import unnamed.AdManager;
import unnamed.AppContextHolder;
import unnamed.BookshelfAdManager;
import unnamed.RewardCallback;
import unnamed.SettingsStore;

/**
 * The ad module's service (key "ad/ad-service"): the splash ad screen of the launch, the first
 * launch's statistics, the Huawei ad task's install watch, the ad settings other modules change, and
 * what the ad feedback screen asks.
 */
public class AdServiceImpl implements unnamed.AdServiceApi {

    public static final String TAG = "AdServiceImpl";

    /**
     * The splash's target page on a cold start: home.
     */
    public static final int COLD_BOOT_TARGET_PAGE = 1;

    /**
     * The splash ad screen the launch adds on a normal start. It asks for a splash ad through
     * SplashADManager and, when it ends (shown, skipped, or without an ad), hands the launch on.
     */
    @Override
    public Fragment getSplashAdFragment() {
        return SplashAdFragmentNew.newInstance(false, COLD_BOOT_TARGET_PAGE);
    }

    /**
     * The first launch after install shows the guide and no splash ad: reported as a launch without
     * an ad, code "6" (first install), cold start.
     */
    @Override
    public void uploadFirstInstallAppStatistics() {
        HashMap<String, String> map = new HashMap<>();
        map.put("adecode", "6");
        map.put("startmode", "1");
        AdEventStatistic.reportEvent("launch_noad_#_show", map);
    }

    /**
     * The app a Huawei ad task led to is installed: the task is reported done and its cached entry
     * dropped.
     */
    @Override
    public void doHuaweiAdWork(String packageName, String imei, String sourceType, String source, String uri) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package", packageName);
        if (!TextUtils.isEmpty(sourceType)) {
            map.put("sourcetype", sourceType);
        }
        if (!TextUtils.isEmpty(source)) {
            map.put("source", source);
        }
        AdEventStatistic.reportEvent("taskcenter_huawei_#_install", map);
        SettingsStore.getInstance().getPrefs(AppContextHolder.getContext()).remove("KEY_TASK_CENTER_HWAD");
    }

    /**
     * Watches for the install of the app a Huawei ad task led to; once installed, the task is done.
     */
    @Override
    public void MonitorAppInstallPutApkInfo(final String packageName, final String imei, final String sourceType,
                                            final String source, final String uri) {
        final AppInstallMonitorManager monitor = AppInstallMonitorManager.getInstance(AppContextHolder.getContext());
        monitor.registerAppInstallListener(new AppInstallMonitorManager.AppInstallListener() {
            @Override
            public void installedApp(String pkgName) {
                if (packageName != null && packageName.equals(pkgName)) {
                    monitor.unregisterAppInstallListener(this);
                    doHuaweiAdWork(packageName, imei, sourceType, source, uri);
                }
            }

            @Override
            public void replacedApp(String pkgName) {
                installedApp(pkgName);
            }

            @Override
            public void uninstallApp(String pkgName) {
            }
        });
    }

    /**
     * The last ad events, for a crash report.
     */
    @Override
    public Map<String, String> getAdMemoryCache() {
        return BuglyADReport.getAdMemoryCache();
    }

    /**
     * The privacy setting "no personalised ads": stored as the ad setting screen stores it.
     */
    @Override
    public void closeAdPersonalData(boolean close) {
        AdManager.getBusinessConfig().savePersonAdSwitch(close ? AdSettingActivity.SWITCH_ON : AdSettingActivity.SWITCH_OFF, false);
    }

    /**
     * The networks' downloaded apps to open or install on exit; the stand-in networks download
     * nothing, so the own SDK's exit dialog decides (0: none shown).
     */
    @Override
    public int showOpenOrInstallGDTAppDialog(Activity activity) {
        return KMAdSdk.getAdManager().tryShowInstallDialogWhenExit(activity, null) ? 1 : 0;
    }

    /**
     * Whether ad videos play on mobile data: the setting the ad views read.
     */
    @Override
    public void mobileNetworkPlayVideoToggleStatus(boolean enabled) {
        SettingsStore.getInstance().getPrefs(AppContextHolder.getContext()).saveBoolean("MOBILE_PLAY_AD_SWITCH", enabled);
    }

    @Override
    public void closeAd(String tagId) {
        AdManager.getInstance().getAdCloseHandler().closeAd("", tagId);
    }

    @Override
    public void reportAd(String tagId, String info) {
        AdManager.getInstance().getAdCloseHandler().reportAd(tagId, info);
    }

    /**
     * The ad feedback page's "watch a video" (the ad slot tagId the user gave feedback on): the reward
     * video of the feedback position, on the screen in front.
     */
    @Override
    public void playRewardVideo(String tagId, RewardCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagid", tagId);
        AdRewardHelper.playRewardVideo(AppContextHolder.getActivity(), callback, Position.REWARD_FEEDBACK, params);
    }

    /**
     * The reward video for a reward of rewardType (the book download, the reader's free time, the
     * task list's coins...), asked from the page from; tagId is the ad slot, when the page has one.
     */
    @Override
    public void playRewardVideoNew(Activity activity, int rewardType, RewardCallback callback, String tagId, String from) {
        AdRewardHelper.playRewardVideoNew(activity, rewardType, callback, tagId, from);
    }

    /**
     * A web page's reward video: the page's callback and status come back in the reward's values
     * (REWARD_SUCCESS_PATH, REWARD_CALL_STATUS) for the page to be told.
     */
    @Override
    public void rewardWatchVideoNew(Activity activity, String callback, String status, RewardCallback rewardCallback) {
        AdRewardHelper.playWebRewardVideo(activity, callback, status, rewardCallback);
    }

    /**
     * Sends an ad's monitor link (its exposure or click report) with the ad's id and creative id
     * filled in; the answer is not waited for.
     */
    @Override
    public void adMonitorRequest(String url, String aid, String cid) {
        KMAdMonitorOkHttp.getInstance().request(url, aid, cid, null);
    }

    /**
     * The shelf's ad slots, shown in the shelf's frame in its layout (0 list, 1 grid); they follow
     * the activity's lifecycle.
     */
    @Override
    public BookshelfAdManager getBookshelfAdManager(BaseProjectActivity activity, FrameContainerLayout frameLayout,
                                                    int gridMode) {
        return new BookShelfAdManager(activity, frameLayout, gridMode);
    }

    /**
     * The reader's gender changed (source: where it was chosen): the app's own ad SDK asks for ads
     * with it.
     */
    @Override
    public void updatePreference(String readPreference, String gender, int source) {
        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "updatePreference " + readPreference + " " + gender + " from " + source);
        }
        if (!TextUtils.isEmpty(gender)) {
            KMAdSdk.getAdManager().setGender(gender);
        }
    }

    /**
     * The splash ad's eye for home. The ad module's splash screens hand home no eye (no splash
     * image height, no eye data is kept by them), so there is none.
     */
    @Override
    public Map<String, String> getSplashEyeData(Activity activity) {
        return null;
    }

    /**
     * True when the image is in the image loader's disk cache.
     */
    @Override
    public boolean isSplashImageFileExist(Activity activity, String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) && FrescoUtils.isCacheInDisk(imageUrl);
    }

    /**
     * The eye was tapped. Home has reported the click itself (launch_addeyes_#_adclick); the splash
     * keeps no eye ad whose click to count here, so this only logs it.
     */
    @Override
    public void clickAdEye(Activity activity) {
        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "clickAdEye");
        }
    }
}
