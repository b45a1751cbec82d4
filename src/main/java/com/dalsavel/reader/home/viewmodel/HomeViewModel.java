/*
 * Backs the home screen. It starts launch work, fetches remote settings and update info, and
 * exposes stored flags to the screen, such as red points, first-open and permission state.
 * initHomeTasks runs the launch sequence, while checkAppUpdate and requestDelayConfig deliver
 * their results through the observed LiveData fields updateLiveData and mainActivities. Most
 * getters and setters forward to the HomeModel instance, and several methods are second names for
 * others. Two jobs run on the executor from CacheKeyGenerator: one prunes old preference keys, and
 * the other reports font size plus a first-use check whose result is kept in a static flag shared
 * by every instance.
 */
package com.dalsavel.reader.home.viewmodel;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.dalsavel.reader.R;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.home.model.HomeModel;
import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.torlebex.qmapp.bugly.BuglyParams;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;
import com.torlebex.qmmodulecore.appinfo.entity.HomeTabActivityEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdManager2;
import unnamed.AdTimingManager;
import unnamed.AppConfigStore;
import unnamed.AppInfoHolder;
import unnamed.AppUpdateChecker;
import unnamed.BuglyUserManager;
import unnamed.CacheKeyGenerator;
import unnamed.DeviceConfigStore;
import unnamed.EventSender;
import unnamed.GsonProvider2;
import unnamed.LogBuilder;
import unnamed.PackageStoreManager;
import unnamed.PreferenceStore2;
import unnamed.SdkConfigRegistry;
import unnamed.SimpleObserver;
import unnamed.UserManager;

public class HomeViewModel extends KMBaseViewModel {

    /**
     * Receives only responses whose need_show_dialog is true. checkAppUpdate writes it from
     * background work.
     */
    public MutableLiveData<AppUpdateResponse> updateLiveData = new MutableLiveData<>();
    /**
     * Created lazily by getMainActivities. Read it through that method, because the field stays
     * null until the first call.
     */
    public MutableLiveData<HomeTabActivityEntity> mainActivities;

    public HomeModel homeModel = new HomeModel();
    /**
     * Plain flag held for the screen. setRedPointRefreshing writes the same field.
     */
    public boolean visibleFlag;

    public void logNightModeUsage() {
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES. The event
        // fires only when the app's configuration is currently in night mode, not when night mode
        // is undefined or set to day.
        if ((MainApplication.getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            CommonMethod.reportClickEvent("everypages_#_night_use");
        }
    }

    public void checkAppUpdate() {
        // The version check is subscribed on the io scheduler. The filter drops responses that
        // don't ask for a dialog, so observers receive nothing when no update prompt is needed.
        addDisposable(homeModel.checkVersionUpdate()
                .filter(new Predicate<AppUpdateResponse>() {
                    @Override
                    public boolean test(AppUpdateResponse versionUpdate) throws Exception {
                        return versionUpdate.isNeed_show_dialog();
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<AppUpdateResponse>() {
                    @Override
                    public void accept(AppUpdateResponse appUpdateResponse) throws Exception {
                        // Uses postValue rather than setValue because this callback runs on the io
                        // scheduler, off the main thread.
                        updateLiveData.postValue(appUpdateResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, and updateLiveData keeps whatever value it
                        // held before.
                        throwable.printStackTrace();
                    }
                }));
    }

    public MutableLiveData<HomeTabActivityEntity> getMainActivities() {
        if (mainActivities == null) mainActivities = new MutableLiveData();
        return mainActivities;
    }

    public Disposable requestDelayConfig() {
        // Read once, before the request. The same value decides both the success and the error
        // branch below, so a later change in the reader service does not affect this request.
        final String switchValue = AdManager2.getReaderService().getParaSwitchDefaultRequestParam();
        return homeModel.initConfigDelay(switchValue, new SimpleObserver<DelayConfigResponse>() {

            @Override
            public void doOnNext(DelayConfigResponse loginResponse) {
                // Nothing is stored unless both the response and its data exist. The
                // paragraph-comment default further down is still handled in that case.
                if (loginResponse != null && loginResponse.getData() != null) {
                    AppConfigStore.getInstance().saveDelayConfig(MainApplication.getContext(), loginResponse);
                    // Pairs with setInactive in initHomeTasks: the device config is marked active
                    // again only after a response with data has been saved during this launch.
                    DeviceConfigStore.getInstance().setActive();
                    EventSender.sendEvent(EventSender.DELAY_CONFIG_EVENT, null);
                    homeModel.checkUserDeviceAppAndPostIfNecessary(loginResponse.getData().new_app_ver);
                    if (loginResponse.data.young_setting != null) {
                        Gson gson = GsonProvider2.getInstance().getGson();
                        DelayConfigResponse.YoungModelSetting youngSetting = loginResponse.data.young_setting;
                        // Saves the young-mode setting as JSON text. The instrumented toJson path
                        // is taken whenever the instance is a Gson, which its declared type makes
                        // the normal case.
                        UserManager.getInstance().saveYoungModelSetting(!(gson instanceof Gson) ? gson.toJson(youngSetting)
                                : NBSGsonInstrumentation.toJson(gson, youngSetting));
                    }
                    if (loginResponse.getData().main_activities != null) {
                        // Only a non-null value replaces what observers hold. A response without
                        // main_activities leaves the previous value in place.
                        getMainActivities().setValue(loginResponse.getData().main_activities);
                    }
                }

                // When the switch param is "1", a paragraph-comment default is always saved: the
                // server's value if it is non-empty, otherwise "1". For example, if the server
                // sends "0", "0" is saved; if it omits the field, "1" is saved.
                if (switchValue.equals("1")) {
                    if (loginResponse != null && loginResponse.data != null && !TextUtils.isEmpty(loginResponse.data.default_paragraph_comment_switch)) {
                        AdManager2.getReaderService().saveReaderParaCommentDefault(loginResponse.data.default_paragraph_comment_switch);
                        return;
                    }
                    AdManager2.getReaderService().saveReaderParaCommentDefault("1");

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the same "1" fallback is written, so with the switch on, a default is
                // stored however the request ends.
                if (switchValue.equals("1")) {
                    AdManager2.getReaderService().saveReaderParaCommentDefault("1");
                }
            }
        });
    }

    /**
     * Static, so once the fresh-install event has been reported, it stays set for the rest of the
     * process. After that, isFreshInstall returns false for every instance.
     */
    public static boolean firstUseRecorded;

    /**
     * Decides from the version history whether this is a fresh install. It returns false if the
     * event was already recorded, true for a null or empty map, and false for more than one
     * version. With exactly one key, "2.4" gives true if its entry is null or has openTime 1, and
     * any other single key gives false. Example: {"2.4": openTime 3} gives false.
     */
    public final boolean isFreshInstall(Map<String, BuglyParams.VersionInfoEntity> versionInfoEntities) {
        if (firstUseRecorded) {
            return false;
        }
        if (versionInfoEntities == null || versionInfoEntities.keySet().size() == 0) {
            return true;
        } else if (versionInfoEntities.keySet().size() > 1) {
            return false;
        } else {
            // With exactly one key, the iterator's first element is that key.
            String key = versionInfoEntities.keySet().iterator().next();
            if ("2.4".equals(key)) {
                BuglyParams.VersionInfoEntity versionInfoEntity = versionInfoEntities.get(key);
                if (versionInfoEntity == null || versionInfoEntity.openTime == 1) {
                    return true;
                }
                return false;
            }
            return false;
        }

    }

    public void initHomeTasks() {
        // Runs the launch sequence. The update check and the config request are asynchronous, so
        // their results reach the screen through LiveData after this method returns.
        checkAppUpdate();
        startBackgroundInit();
        onPrepare();
        // Placed before requestDelayConfig so that only a successful response during this launch
        // marks the device config active again.
        DeviceConfigStore.getInstance().setInactive();
        requestDelayConfig();
        clearLegacyPreferences();
        logNightModeUsage();
        CommonMethod.resetAdCounters();
        BuglyUserManager.init();
    }

    public void startBackgroundInit() {

        LogBuilder.start();
    }


    /**
     * 清除旧数据
     */
    public void clearLegacyPreferences() {
        // Runs on the shared executor, so the preference work stays off the calling thread.
        // AppInfoHolder is initialized and refreshed before the removals.
        CacheKeyGenerator.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppInfoHolder.init(MainApplication.getInstance(), MainApplication.UMENG_CHANNEL);
                AppInfoHolder.refresh();
                PreferenceStore2 miscPrefs = SdkConfigRegistry.getInstance().getDefault(MainApplication.getContext());
                // Each key listed here has its stored value deleted on every call to this method.
                miscPrefs.remove("KM_CONTINUE_READ_CLOSE_TIME");
                miscPrefs.remove("KEY_WORD_AD_VERSION");
                miscPrefs.remove("KEY_UPDATE_NO_NOTIFY_PERMISSION");
                miscPrefs.remove("KEY_PARTITION_COIN_DEVICE_QUALIFICATION");
                miscPrefs.remove("KEY_PARTITION_COIN_USER_QUALIFICATION");
                miscPrefs.remove("KEY_PARTITION_COIN_REFRESH_QUALIFICATION_COUNT");
                miscPrefs.remove("NEW_USER_FIRST_DAY_READING");
                miscPrefs.remove("KEY_DAILY_SYNC_SHUMENG_ID");
                miscPrefs.remove("KEY_REMIND_USER_CASH_POSITION");
                miscPrefs.remove("KEY_SIGN_IN_BANNER_TIME");
                miscPrefs.remove("KEY_COIN_LINK_URL");
                miscPrefs.remove("KEY_IS_CONTINUE_READ");
                // These two keys are full route strings used as preference keys. They must match
                // the stored text exactly.
                miscPrefs.remove("freereader://mywallet?param={url='https://xiaoshuo.km.com/h5/v1/wallet/index?type=1', cache_mode=2}");
                miscPrefs.remove("freereader://mywallet?param={url='https://xiaoshuo.km.com/h5/v1/wallet/index?type=2', cache_mode=2}");

                miscPrefs.remove("mEnableNight");
                miscPrefs.remove("key_setting_continue_read_open");
                miscPrefs.remove("KEY_FIRST_LAUNCH_APP");
                miscPrefs.remove("is_update");
                miscPrefs.remove("is_touch_left_page_turning");
                miscPrefs.remove("KEY_READER_FREE_SERVER_TIME_START");
                miscPrefs.remove("KEY_VIP_CHANCE_REWARD_VIDEO_COMPLETE_DAILY");
            }
        });

    }

    /**
     * 上报字号和首次使用
     */
    public void reportFontSizeAndFirstUse() {
        // Two independent steps run on the executor. A failure in the font-size step returns early
        // and skips the fresh-install check.
        CacheKeyGenerator.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Resources resources = MainApplication.getContext().getResources();
                    float dp10 = resources.getDimension(R.dimen.dp_10);
                    float sp10 = resources.getDimension(R.dimen.sp_10);

                    HashMap<String, String> map = new HashMap<String, String>(4);
                    // Takes the pixel size of the sp_10 dimension over the dp_10 dimension, times
                    // 100. With dp10 = 30 px and sp10 = 34.5 px this gives 115, and
                    // DecimalFormat("0") rounds the result to a whole number.
                    String fontSizeStr = new DecimalFormat("0").format(sp10 * 100.0F / dp10);
                    map.put("fontsize", fontSizeStr);
                    CommonMethod.reportClickEventWithMap("everypages_fontsize_plus_use", map);
                } catch (Throwable e) {
                    LogCat.e("no HMS APK ", new Object[0]);
                    return;
                }

                //是否是首次安装
                try {
                    // Reads the stored version history from the "sdk-config" store. A missing
                    // entity becomes a null map, which isFreshInstall treats as a fresh install.
                    BuglyParams.HistoryVersionEntity historyVersionEntity = PackageStoreManager.getInstance()
                            .getStore(MainApplication.getContext(), "sdk-config")
                            .getObject("history_version", BuglyParams.HistoryVersionEntity.class);
                    // A missing historyVersionEntity is passed on as a null history.
                    Map<String, BuglyParams.VersionInfoEntity> versionInfoEntities = historyVersionEntity == null
                            ? null : historyVersionEntity.getHistoryVersionList();
                    // On a fresh install the static flag is set before the report, so a later call
                    // in the same process reports nothing.
                    if (isFreshInstall(versionInfoEntities)) {
                        //如果用户只有2.4版本的记录，而且此版本仅打开一次，认为是首次安装用户
                        firstUseRecorded = true;
                        CommonMethod.reportClickEvent("everypages_dataclear_#_use");
                        LogCat.d("maidian", "\u9996\u6b21\u57cb\u70b9");
                    }
                } catch (Throwable ignored) {

                }

            }
        });
    }

    public MutableLiveData<AppUpdateResponse> getUpdateLiveData() {
        return updateLiveData;
    }

    public String getDefaultSelectedTabIndex() {
        return homeModel.getDefaultSelectedTabIndex();
    }

    public boolean isVisibleFlag() {
        return visibleFlag;
    }

    /**
     * Forwards to HomeModel. markPermissionsShown writes the value this reads.
     */
    public boolean isPermissionsShown() {
        return homeModel.getPermissionsShow();
    }

    public int getUserNewInstallStatus() {
        return homeModel.getUserNewInstallStatus();
    }

    public boolean hasNewRedVersion() {
        return homeModel.hasNewRedVersion();
    }

    public void onPrepare() {

    }

    public boolean isFirstOpenHome() {
        return homeModel.isFirstOpenHome();
    }

    public boolean isMineRedPointVisible() {
        return homeModel.isMineRedPointVisible();
    }

    /**
     * Delegates to HomeModel. isNeedRequestRedPoint returns the same result.
     */
    public boolean is10MinutesDiff() {
        return homeModel.is10MinutesDiff();
    }

    /**
     * Answered by AppUpdateChecker rather than HomeModel, so it does not depend on updateLiveData
     * having received a response.
     */
    public boolean checkDisplayAllowed() {
        return AppUpdateChecker.getInstance().isUpdateAvailable();
    }

    public boolean isTaskCenterRedPointVisible() {
        return homeModel.isTaskCenterRedPointVisible();
    }

    /**
     * Acts on the AdTimingManager singleton, not on any state held by this view model.
     */
    public void releaseAdTimers() {
        AdTimingManager.getInstance().releaseTimers();
    }

    public void setFirstOpenHome(boolean isSign) {
        homeModel.saveFirstOpenHome(isSign);
    }

    public void setHasNewRedVersion(boolean hasNewRedVersion) {
        homeModel.saveHasNewRedVersion(hasNewRedVersion);
    }

    public void setMineRedPointVisible(boolean visible) {
        homeModel.saveMineRedPointVisible(visible);
    }

    public void markPermissionsShown() {
        homeModel.savePermissionsShow();
    }

    /**
     * Saves the remind refresh time through HomeModel. updateRedPointTime calls this method.
     */
    public void markRemindRefreshTime() {
        homeModel.saveRemindRefreshTime();
    }

    public void setTaskCenterRedPointVisible(boolean visible) {
        homeModel.saveTaskCenterRedPointVisible(visible);
    }

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    /**
     * Second name for getUpdateLiveData. Both return the same updateLiveData instance.
     */
    public MutableLiveData<AppUpdateResponse> getAppUpdateLiveData() {
        return getUpdateLiveData();
    }

    /**
     * Alias chain: setShowTaskRedPoint calls setTaskCenterRedPointVisible, which calls HomeModel.
     */
    public void setShowTaskRedPoint(boolean visible) {
        setTaskCenterRedPointVisible(visible);
    }

    public void setShowMineRedPoint(boolean visible) {
        setMineRedPointVisible(visible);
    }

    /**
     * The red points are asked for again once 10 minutes have passed.
     */
    public boolean isNeedRequestRedPoint() {
        return is10MinutesDiff();
    }

    /**
     * Plain flags, set through setBookshelfHasData and setTabRestored.
     */
    public boolean bookshelfHasData;
    public boolean tabRestored;

    public void updateRedPointTime() {
        markRemindRefreshTime();
    }

    public boolean hasMineRedPoint() {
        return isMineRedPointVisible();
    }

    public void setMineRedPointShown(boolean shown) {
        setMineRedPointVisible(shown);
    }

    /**
     * The user's page needs its red point for a newer app version.
     */
    public boolean needMineRedPoint() {
        return hasNewRedVersion();
    }

    public boolean hasNewVersion() {
        return hasNewRedVersion();
    }

    /**
     * Writes visibleFlag, the same field that setVisibleFlag sets.
     */
    public void setRedPointRefreshing(boolean refreshing) {
        setVisibleFlag(refreshing);
    }

    public boolean isNewUser() {
        // Only status 1 counts as new. Any other value from HomeModel means the user is not new.
        return getUserNewInstallStatus() == 1;
    }

    /**
     * Returns the same lazily created LiveData as getMainActivities.
     */
    public MutableLiveData<HomeTabActivityEntity> getHomeTabActivityLiveData() {
        return getMainActivities();
    }

    public boolean hasBookshelfData() {
        return bookshelfHasData;
    }

    public void setBookshelfHasData(boolean hasData) {
        this.bookshelfHasData = hasData;
    }

    public void setTabRestored(boolean restored) {
        this.tabRestored = restored;
    }
}
