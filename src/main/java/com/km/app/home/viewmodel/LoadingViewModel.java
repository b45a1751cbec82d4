/*
 * Runs the app-launch work for a loading screen. This covers a one-time move of SharedPreferences
 * data into MMKV, market attribution for two device families, launch statistics, version and
 * source-uid checks, OAID lookup, capture of a deep-link token, and several groups of startup
 * tasks. Shared state lives in two places. The preference store opened in the constructor holds
 * the attribution flags, the failure counter, the crash tag and the last source-uid date. The
 * attribution fields are filled by queryHuaweiAttribution or getDeviceId and read by the upload
 * step. initLaunchTasks starts both attribution flows, and attributionRequested lets at most one
 * request begin per instance.
 */
package com.km.app.home.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lorvelix.MartialAgent;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.rom.RomUtil;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import unnamed.AdManager2;
import unnamed.AppCacheManager;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.ApplicationInitTask;
import unnamed.AppInitTask;
import unnamed.BuglyUserManager;
import unnamed.CacheKeyGenerator;
import unnamed.CacheProvider;
import unnamed.ChannelInfoReader;
import unnamed.ChannelReportTask;
import unnamed.ChannelUtil;
import unnamed.CrashReportInitTask;
import unnamed.DeferredInitTask;
import unnamed.DeviceConfigStore;
import unnamed.DeviceIdentity;
import unnamed.GuideBookModel;
import unnamed.LoadingModel;
import unnamed.NetworkUtil;
import unnamed.PermissionUtil;
import unnamed.PreferenceStore2;
import unnamed.RetryWithDelay;
import unnamed.RxTransformers;
import unnamed.SdkInitializer;
import unnamed.ShumengReportTask;
import unnamed.SimpleObserver;
import unnamed.StartupCacheTask;
import unnamed.StartupComponentTask;
import unnamed.StartupConfigTask;
import unnamed.StartupStatTask;
import unnamed.StartupSyncTask;
import unnamed.TaskChain;
import unnamed.UserManager;

public class LoadingViewModel extends KMBaseViewModel {

    public static final String HUAWEI_MARKET_URI = "content://com.huawei.appmarket.commondata/item/5";
    public static final String MAIN_PACKAGE_NAME = "com.xk.qreader";
    public static final String HUAWEI_CHANNEL = "xk-huawei";
    /**
     * Both attribution flows stop once GET_CHANNEL_INFO_FAIL_COUNT reaches this value. With 3,
     * stored counts 0, 1 and 2 still allow a request, and the third failure writes 3, which blocks
     * further attempts.
     */
    public static final int MAX_CHANNEL_FAIL_COUNT = 3;


    public PreferenceStore2 preferences;
    /**
     * Set to true just before a request starts and never cleared in this class, so each instance
     * makes at most one attribution request across both flows.
     */
    public boolean attributionRequested = false;


    /**
     * Holds the channel string from the preference cache, the market query or getDeviceId. The
     * campaign and extra fields below are set only by queryHuaweiAttribution, so the vivocpc
     * upload sends them as null unless that query ran in this instance.
     */
    public String attributionChannel;

    public String attributionCampaign;

    public String attributionExtra;
    public LoadingModel dataRepository;
    public final GuideBookModel configRepository;

    public static final String VIVO_CHANNEL = "xk-vivo_lf";

    public static final int LAUNCH_MODE_DEFAULT = 0;
    public static final int LAUNCH_MODE_FIRST = 1;
    public static final int LAUNCH_MODE_LAST = 2;


    public static final String OPPO_TRACK_PROVIDER_URI = "content://com.heytap.market.TrackProvider";
    public static final String TRACK_REF_METHOD = "getTrackRef";
    public static final String TRACK_REF_KEY = "key_track_ref";


    public static final String OPPO_CHANNEL = "qm-oppo_lf";


    public LoadingViewModel() {
        super();
        dataRepository = new LoadingModel();
        configRepository = new GuideBookModel();
        addModel(dataRepository);
        addModel(configRepository);
        // The store is opened under MAIN_PACKAGE_NAME, the same id that migrateMmkvData imports
        // into. Every attribution flag, failure counter, crash tag and sync date below is read
        // from and written to it.
        preferences = mViewModelManager.getPreferenceStore(MainApplication.getContext(), MAIN_PACKAGE_NAME);
    }


    public void migrateMmkvData() {
        MMKV mmkv = MMKV.mmkvWithID(MAIN_PACKAGE_NAME);
        // KEY_IS_MOVE_DATE_MMKV is written only after both stores have been imported and cleared,
        // so if the process stops partway, the whole import runs again on the next call.
        boolean isMoved = mmkv.decodeBool("KEY_IS_MOVE_DATE_MMKV", false);
        Application application = MainApplication.getInstance();
        if (!isMoved) {
            SharedPreferences readerSp = application.getSharedPreferences(MAIN_PACKAGE_NAME, Context.MODE_PRIVATE);
            // The SharedPreferences file is cleared only after its contents are copied into MMKV,
            // so from then on values come from MMKV alone.
            mmkv.importFromSharedPreferences(readerSp);
            readerSp.edit().clear().apply();
            // These three keys are dropped from the imported data instead of being carried over.
            mmkv.remove("KM_SPLASH_AD_SHOW_CACHE");
            mmkv.remove("font_cache_data");
            mmkv.remove("font_update_success_time");
            // The km-coin-sp store is moved the same way, into its own MMKV instance under the
            // same id.
            MMKV payService = MMKV.mmkvWithID("km-coin-sp");
            SharedPreferences paySp = application.getSharedPreferences("km-coin-sp", Context.MODE_PRIVATE);
            payService.importFromSharedPreferences(paySp);
            paySp.edit().clear().apply();
            mmkv.encode("KEY_IS_MOVE_DATE_MMKV", true);
        }
    }

    public void requestHuaweiAttribution() {
        if (RomUtil.isHuawei()) {
            // An empty UMENG_CHANNEL skips everything. After that the channel must start with
            // HUAWEI_CHANNEL, and the request is skipped for an updating user, after a recorded
            // success, once MAX_CHANNEL_FAIL_COUNT failures are stored, or when this instance
            // already started a request.
            if (!TextUtil.isEmpty(MainApplication.UMENG_CHANNEL)) {
                if (!MainApplication.UMENG_CHANNEL.startsWith(HUAWEI_CHANNEL)) {
                    return;
                }
                if (preferences.getBoolean("KEY_UPDATE_USER", false)) {
                    return;
                }
                if (preferences.getBoolean("MARKET_ATTRIBUTION_SUCCESS", false)) {
                    return;
                }
                if (preferences.getInt("GET_CHANNEL_INFO_FAIL_COUNT", 0) >= MAX_CHANNEL_FAIL_COUNT) {
                    return;
                }
                if (attributionRequested) {
                    return;
                }
                attributionRequested = true;
                // Observable.just("") only starts the chain. Because of subscribeOn, map and
                // flatMap run on the io scheduler, so the content-provider query and the upload
                // happen off the main thread.
                Observable.just("").map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // A channel string cached by an earlier run is reused, and the market is
                        // queried only when none was saved. An empty result is saved as "", so a
                        // later run queries again.
                        attributionChannel = preferences.getString("MARKET_ATTRIBUTION_CHANNEL_INFO", "");
                        if (TextUtil.isEmpty(attributionChannel)) {
                            Log.i("marketAttribution", "去获取华为归因");
                            queryHuaweiAttribution();
                            Log.i("marketAttribution", TextUtil.appendStrings("huawei: ", (attributionChannel == null) ? "NULL" : attributionChannel));
                            preferences.saveString("MARKET_ATTRIBUTION_CHANNEL_INFO", (attributionChannel != null) ? attributionChannel : "");
                        }
                        return attributionChannel;
                    }
                }).flatMap(new Function<String, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(String channelInfo) throws Exception {
                        // An empty channel becomes an error, which the observer counts as a
                        // failure. No network returns an empty stream, which calls neither
                        // doOnNext nor onError, so neither success nor failure is recorded and a
                        // later instance can try again.
                        if (TextUtil.isEmpty(channelInfo)) {
                            return Observable.error(new Throwable());
                        }
                        if (!NetworkUtil.isNetworkAvailable()) {
                            return Observable.empty();
                        }
                        String deviceId = DeviceIdentity.getOrCreateUid();
                        return dataRepository.uploadAttribution(deviceId, channelInfo, "huawei", attributionCampaign, attributionExtra, "reader_fast_sky");
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<BaseResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.i("marketAttribution", "上传归因信息失败");
                        // The counter is read and then incremented. For example, a stored 2
                        // becomes 3, which reaches MAX_CHANNEL_FAIL_COUNT and stops both flows
                        // from trying again.
                        int failCount = preferences.getInt("GET_CHANNEL_INFO_FAIL_COUNT", 0);
                        preferences.saveInt("GET_CHANNEL_INFO_FAIL_COUNT", ++failCount);
                    }

                    @Override
                    public void doOnNext(BaseResponse baseResponse) {
                        // Both attribution flows check this flag, so one success turns off every
                        // later attribution request on this device.
                        preferences.saveBoolean("MARKET_ATTRIBUTION_SUCCESS", true);
                        Log.i("marketAttribution", "上传归因信息成功");
                    }
                });
            }
        }
    }


    public void reportLaunchStats() {
        // reportAppStatus only queues its work on an executor, so its events fire asynchronously.
        // The checks below run right away on the calling thread.
        reportAppStatus();
        // The push-permission event is sent only on the first open of the day, so it is counted at
        // most once per day.
        if (DeviceConfigStore.getInstance().isDailyFirstOpenApp(AppContextHolder.getContext())) {
            if (PermissionUtil.isNotificationEnabled(AppContextHolder.getContext())) {
                CommonMethod.trackEvent("push_permission_on_use");
            } else {
                CommonMethod.trackEvent("push_permission_off_use");
            }
        }


        if (DeviceConfigStore.getInstance().isYoungModel(AppContextHolder.getContext())) {
            CommonMethod.trackEvent("teenager_#_#_use");
        }

        if (NetworkUtil.isNetworkAvailable()) {
            CommonMethod.trackEvent("launch_online_#_open");
        } else {
            CommonMethod.trackEvent("launch_offline_#_open");
        }
        if (!DeviceConfigStore.getInstance().isPersonalizedAdOpen()) {
            CommonMethod.trackEvent("personalized_#_close_use");
        }
        // The warm-boot time is overwritten on every call with the current time.
        AppCacheManager.getInstance().putLong("LAUNCH_WARM_BOOT_TIME", System.currentTimeMillis());
        // A crash tag left by an earlier session is reported once and then cleared, so it produces
        // one event until something sets it again.
        if (preferences.getBoolean("KEY_CRASH_OCCUR_TAG", false)) {
            CommonMethod.trackEvent("everypages_crash_#_report");
            preferences.saveBoolean("KEY_CRASH_OCCUR_TAG", false);
        }
    }

    public void checkVersionUpdate() {
        // getPhoneInfo(1) is called on both the success and the error path, so it follows the
        // version check whatever the outcome.
        mViewModelManager.applySchedulers(dataRepository.checkVersion()).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                AdManager2.getUserService().getPhoneInfo(1);
            }

            @Override
            public void doOnNext(Boolean updateBean) {
                AdManager2.getUserService().getPhoneInfo(1);
            }
        });
    }

    /**
     * 从华为应用市场读取归因信息
     */
    public final void queryHuaweiAttribution() {
        // The cursor is declared outside the try so the finally block can close it even when the
        // query or a read throws.
        Cursor cursor = null;
        try {
            Context context = MainApplication.getContext();
            if (context != null) {
                Uri parse = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    // The package name is passed as the only selection argument, with a null
                    // selection and projection.
                    cursor = contentResolver.query(parse, null, null, new String[]{"com.xk.qreader"}, null);
                    if (cursor != null) {
                        // The result of moveToFirst is not checked. On an empty cursor, getString
                        // throws, the catch logs it, and the three fields keep their earlier
                        // values.
                        cursor.moveToFirst();
                        // Columns 0, 1 and 2 are read by position into the channel, campaign and
                        // extra fields that the upload step sends.
                        attributionChannel = cursor.getString(0);
                        attributionCampaign = cursor.getString(1);
                        attributionExtra = cursor.getString(2);
                    }
                }
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed. attributionChannel then stays as it was,
            // usually "", which the upload step turns into an error and a counted failure.
            Log.e("marketAttribution", "获取华为归因失败 --> " + ((e.getMessage() == null) ? " NULL" : e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void handleBaiduScheme(Intent intent) {
        if (isBaiduEnabled() && intent != null) {
            if (intent.getData() != null) {
                String channel = intent.getData().getQueryParameter("channel");
                String token = intent.getData().getQueryParameter("token");
                // Both the channel and the token query parameters must be non-empty. The whole URI
                // string, not just the token, is cached under KM_BAIDU_TASK_TOKEN.
                if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(token)) {
                    CacheProvider.getInstance().getCache(MainApplication.getContext())
                            .put("KM_BAIDU_TASK_TOKEN", intent.getData().toString());
                    CommonMethod.trackEvent("everypages_baidutask_scheme_succeed");
                }
            }
        }
    }

    public final void requestVivoAttribution() {
        if (RomUtil.isVivo()) {
            if (!TextUtil.isEmpty(MainApplication.UMENG_CHANNEL)) {
                // This flow needs an exact channel match, while the Huawei flow matches a prefix.
                // The remaining guards are the same as in requestHuaweiAttribution and share its
                // preference keys.
                if (!"xk-vivo_lf".equals(MainApplication.UMENG_CHANNEL)) {
                    return;
                }
                if (preferences.getBoolean("KEY_UPDATE_USER", false)) {
                    return;
                }
                if (preferences.getBoolean("MARKET_ATTRIBUTION_SUCCESS", false)) {
                    return;
                }
                if (preferences.getInt("GET_CHANNEL_INFO_FAIL_COUNT", 0) >= MAX_CHANNEL_FAIL_COUNT) {
                    return;
                }
                if (attributionRequested) {
                    return;
                }
                attributionRequested = true;
                Observable.just("").map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        attributionChannel = preferences.getString("MARKET_ATTRIBUTION_CHANNEL_INFO", "");
                        if (TextUtil.isEmpty(attributionChannel)) {
                            Log.i("marketAttribution", "去获取vivo归因");
                            // The channel string comes from getDeviceId, which reads it through
                            // ChannelInfoReader rather than a content provider. If nothing is
                            // found, "" is saved and the next run reads it again.
                            attributionChannel = getDeviceId();
                            preferences.saveString("MARKET_ATTRIBUTION_CHANNEL_INFO", !TextUtil.isEmpty(attributionChannel) ? attributionChannel : "");
                        }
                        return attributionChannel;
                    }
                }).flatMap(new Function<String, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> apply(String channelInfo) throws Exception {
                        // There is no network check before the upload here. Offline failures are
                        // filtered in onError instead.
                        if (TextUtil.isEmpty(channelInfo)) {
                            return Observable.error(new Throwable());
                        }
                        String deviceId = DeviceIdentity.getOrCreateUid();
                        return dataRepository.uploadAttribution(deviceId, channelInfo, "vivocpc", attributionCampaign, attributionExtra, "reader_fast_sky");
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        Log.i("marketAttribution", "上传vivo归因信息失败:");
                        // A failure is counted only while the network is available, so offline
                        // failures do not use up the MAX_CHANNEL_FAIL_COUNT attempts.
                        if (NetworkUtil.isNetworkAvailable()) {
                            int failCount = preferences.getInt("GET_CHANNEL_INFO_FAIL_COUNT", 0);
                            preferences.saveInt("GET_CHANNEL_INFO_FAIL_COUNT", ++failCount);
                        }
                    }

                    @Override
                    public void doOnNext(BaseResponse baseResponse) {
                        preferences.saveBoolean("MARKET_ATTRIBUTION_SUCCESS", true);
                        Log.i("marketAttribution", "上传vivo归因信息成功");
                    }
                });
            }
        }
    }

    /**
     * 启动初始化：版本检查、SOURCEUID 同步等
     */
    public void initSdks(Context context) {
        AppLogger2.init(context);
        checkVersionUpdate();
        SdkInitializer.getInstance().init();
        syncSourceUid();
    }

    /**
     * 获取OAID
     */
    public void requestOaid(final boolean addListener, final Runnable confirmOaidRun) {
        // If canRequestOaid is false, the method returns before the lookup, so neither the save
        // nor confirmOaidRun happens.
        if (!CommonMethod.canRequestOaid()) {
            return;
        }
        DeviceIdentity.loadOaid(true, (success, id) -> {
            if (success && !TextUtil.isEmpty(id)) {
                DeviceConfigStore.getInstance().saveDeviceOaid(MainApplication.getContext(), id);
                // The id is saved whenever it is non-empty. confirmOaidRun runs only on API 23 or
                // later with addListener true, so it is never touched when addListener is false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && addListener) {
                    confirmOaidRun.run();
                }
            }
        });
    }

    public void initLaunchTasks(Activity activity) {
        DeviceIdentity.grantPrivacyPermission();
        MartialAgent.uploadByPermissions();
        // Both flows are started, and each returns early unless the device and channel match it.
        // attributionRequested stops the second from starting if the first already did.
        requestHuaweiAttribution();
        requestVivoAttribution();
        BuglyUserManager.init();
        new TaskChain()
                .add(new DeferredInitTask())
                .add(new ApplicationInitTask(activity.getApplication()))
                .start();
    }

    public void runInBackground(final Runnable task) {
        // The subscribeActual override does the work itself and sends nothing to the observer.
        // getOrCreateUid runs before the task, so a uid exists when the task runs.
        RxTransformers.getInstance().applyIoSchedulers(new Observable<Void>() {
            @Override
            public void subscribeActual(Observer<? super Void> observer) {
                DeviceIdentity.getOrCreateUid();
                task.run();
            }
        }).subscribe();
    }

    public void runInitTasks() {
        // Each task's run() is called directly, one after another in this order, on the calling
        // thread.
        new AppInitTask(MainApplication.getInstance()).run();
        new ChannelReportTask(MainApplication.UMENG_CHANNEL).run();
        new ShumengReportTask(MainApplication.UMENG_CHANNEL).run();
        new StartupConfigTask().run();
        new StartupCacheTask().run();
        new CrashReportInitTask(MainApplication.UMENG_CHANNEL).run();
        new StartupStatTask().run();
        new StartupSyncTask().run();
        new StartupComponentTask().run();
    }

    public boolean isBaiduEnabled() {
        return dataRepository.isBaiduTaskEnabled();
    }

    public boolean isUserAgreed() {
        return dataRepository.isUserAgreed();
    }

    public final void syncSourceUid() {
        // A stored date that DateUtils.isToday accepts skips the sync. The default 0L is the
        // epoch, which is never today, so the first call always goes ahead.
        if (DateUtils.isToday(preferences.readLong("KEY_LATEST_UPDATE_SOURCEUID_DATE", 0L))) {
            return;
        }
        Observable<Boolean> observable = dataRepository.updateSourceUid();
        // A null observable from the repository means there is nothing to sync.
        if (observable == null) {
            return;
        }
        // retryWhen resubscribes according to RetryWithDelay before a failure reaches onError.
        mViewModelManager.applySchedulers(observable).retryWhen(new RetryWithDelay(1, 3))
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean uidResult) {
                        // The date is stored only on a true result, so a false result or an error
                        // leaves the sync to run again on the next call, even on the same day.
                        if (uidResult) {
                            preferences.saveLong("KEY_LATEST_UPDATE_SOURCEUID_DATE", System.currentTimeMillis());
                            LogCat.d("SOURCEUID缓存结果", DeviceConfigStore.getInstance().getWlbSourceUid(AppContextHolder.getContext()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This override does not call super, so an error is only logged here.
                        LogCat.d("SOURCEUID缓存错误", e.getMessage());
                    }
                });
    }

    public final String getDeviceId() {
        return ChannelInfoReader.readChannelInfo(MainApplication.getInstance());
    }

    public final void reportAppStatus() {
        // Everything below runs on the CacheKeyGenerator executor, off the calling thread.
        CacheKeyGenerator.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This runs only when the channel is "unknown". statid is the application class
                // name when applicationInfo.name is empty, a fixed label for the two listed class
                // names, and otherwise "bad.cat.three." followed by the name, for example
                // "bad.cat.three.com.example.App". A null ApplicationInfo gives "null_info_name".
                if ("unknown".equals(ChannelUtil.getChannel())) {
                    ApplicationInfo applicationInfo = MainApplication.getContext().getApplicationInfo();
                    HashMap<String, String> map = new HashMap<>(2);
                    if (applicationInfo != null) {
                        String appClassName = applicationInfo.className;
                        String className = applicationInfo.name;
                        String statId = null;
                        if (TextUtils.isEmpty(className)) {
                            statId = appClassName;
                        } else {
                            if ("com.stub.StubApp".equalsIgnoreCase(className)) {
                                statId = "bad.cat.one";
                            } else if ("com.dalsavel.reader.MyWrapperProxyApplication".equalsIgnoreCase(className)) {
                                statId = "bad.cat.two";
                            } else {
                                statId = "bad.cat.three." + className;
                            }
                        }
                        map.put("statid", statId);
                    } else {
                        map.put("statid", "null_info_name");
                    }
                    CommonMethod.trackEventWithParams("launch_#_application_use", map);
                }
                // This runs only when isFirstGuideKm is false and young mode is off. Read
                // preference "1", "2" and "3" map to the male, female and publish events, and any
                // other value sends the none event.
                if (!DeviceConfigStore.getInstance().isFirstGuideKm() && !DeviceConfigStore.getInstance().isYoungModel(AppContextHolder.getContext())) {
                    String gender = UserManager.getInstance().getReadPreference();
                    switch (gender) {
                        case "2":
                            CommonMethod.trackEvent("readlike_female_#_use");
                            break;
                        case "1":
                            CommonMethod.trackEvent("readlike_male_#_use");
                            break;
                        case "3":
                            CommonMethod.trackEvent("readlike_publish_#_use");
                            break;
                        default:
                            CommonMethod.trackEvent("readlike_none_#_use");
                            break;
                    }
                }
                if (!DeviceConfigStore.getInstance().isPersonalizedBookOpen()) {
                    CommonMethod.trackEvent("bookprivacy_close_#_use");
                }
            }
        });
    }
}
