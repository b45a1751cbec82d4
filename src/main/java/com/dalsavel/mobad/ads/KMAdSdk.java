/*
 * Initializes the ad SDK once and hands out the shared ad manager. init checks its two arguments,
 * runs initAdManager only while the static flag is false, then returns the factory's manager.
 * Setup turns on debug logging if asked, prepares the HTTP client, sends the init request (its
 * result goes to InitHelper), configures KMAdManagerFactory from the config, runs a config check
 * and starts the install monitor. The class also holds one main-thread Handler and one lifecycle
 * listener for the rest of the SDK.
 */
package com.dalsavel.mobad.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.download.AppInstallMonitorManager;
import com.dalsavel.mobad.entity.AdInitEntity;
import com.dalsavel.mobad.entity.QMData;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.AdAppLifecycleListener;
import com.dalsavel.mobad.util.CheckNullableUtils;
import com.dalsavel.mobad.util.InitConfigCheck;
import com.dalsavel.mobad.util.KMAdLogCat;

import java.util.concurrent.atomic.AtomicBoolean;

public class KMAdSdk {

    /**
     * Set to true only after initAdManager returns. If setup throws, the flag stays false and the
     * next init call runs the whole setup again. isSdkInit reports this flag.
     */
    private static AtomicBoolean atomi = new AtomicBoolean(false);

    /**
     * Created when the class loads and bound to the main looper, so anything posted through
     * getMainThreadHandler runs on the UI thread, whichever thread posts it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * One listener instance, shared by every caller of getAppLifecycleListener.
     */
    private static final AdAppLifecycleListener APP_LIFECYCLE_LISTENER = new AdAppLifecycleListener();

    public static KMAdManager init(Context context, KMAdConfig kmAdConfig) {

        CheckNullableUtils.checkNullable(context,"Context is null, please check.");
        CheckNullableUtils.checkNullable(kmAdConfig,"KMAdConfig is null, please check.");

        if (!atomi.get()) {
            initAdManager(context, kmAdConfig);
            atomi.set(true);
        }
        // Runs on every call. A repeat init with a different config still returns the manager
        // built from the first successful call, and the new config is not applied.
        return getAdManager();
    }

    private static void initAdManager(Context context, KMAdConfig kmAdConfig) {

        if(kmAdConfig.isDebug()) {
            KMAdLogCat.init();
        }

        Log.d("KMAD", "sdk 初始化");

        // The HTTP client gets the context here, before the init request in the next statement is
        // issued.
        OkhttpUtils.getInstance().init(context);

        OkhttpUtils.getInstance().getRequest("https://api.adsdk.example/api/ad/sdk/v2/init",new OkhttpUtils.NetCallBack<QMData<AdInitEntity>>() {

            @Override
            public void success(QMData<AdInitEntity> data) {
                // A response with no body or no data counts as an error: it is logged, and
                // InitHelper keeps whatever entity it already had.
                if (data != null && data.getData() != null) {
                    KMAdLogCat.e("sdk  init :%s", new Object[]{data.getData()});
                    InitHelper.getInstance().setAdInitEntity(data.getData());
                } else {
                    KMAdLogCat.e("sdk  init error :%s", "error");
                }
            }

            @Override
            public void failed(int i, String msg) {
               // Failures are only logged. Nothing here retries, and the rest of initAdManager
               // runs whatever this request returns.
               KMAdLogCat.e("sdk  init error :%s", msg);
            }
        });

        // 广告数据初始化
        KMAdManagerFactory.getInstance(context,kmAdConfig.isSupportMultiProcess())
                .setAppId(kmAdConfig.getAppId())
                .setName(kmAdConfig.getAppName())
                .setPaid(kmAdConfig.isPaid())
                .setGender(kmAdConfig.getGender())
                .setApp_ver(kmAdConfig.getApp_ver())
                .setImei(kmAdConfig.getImei())
                .setUuid(kmAdConfig.getUuid())
                .setPhoneLevel(kmAdConfig.getPhonelevel())
                .setDeviceId(kmAdConfig.getDeviceid())
                .setOaid(kmAdConfig.getOaid())
                .setExtraParams(kmAdConfig.getExtraParams())
                .setBootMark(kmAdConfig.getBootMark())
                .setUpdateMark(kmAdConfig.getUpdateMark())
                .showPrivacyDialog(kmAdConfig.getShow_privacy_dialog())
                .setTrusted_id(kmAdConfig.getTrusted_id())
                .staticScore(kmAdConfig.getStaticScore())
                .setUid(kmAdConfig.getUid())
                .setKeywords(kmAdConfig.getKeywords())
                .setData(kmAdConfig.getData())
                .setWebViewUA(kmAdConfig.getWebviewUseAgent())
                .setTitleBarTheme(kmAdConfig.getTitleBarTheme())
                .setAllowShowNotifiFromSDK(kmAdConfig.isAllowShowNotify())
                .setAllowLandingPageShowWhenScreenLock(kmAdConfig.isAllowShowPageWhenScreenLock())
                .setDirectDownloadNetworkType(kmAdConfig.getDirectDownloadNetworkType())
                .isUseTextureView(kmAdConfig.isUseTextureView())
                .setIsLowConfigDevice(kmAdConfig.isLowConfigDevice())
                .setNotificationIcon(kmAdConfig.getNotificationIcon())
                .setSourceUid(kmAdConfig.getSourceUid());

        // Any Throwable from the config check is swallowed, so a bad config cannot stop the
        // install monitor below from starting.
        try {
            KMAdLogCat.i("sdk  init","配置检测");
            InitConfigCheck.checkConfig();
        } catch (Throwable e) {
        }

        //安装监听启动
        KMAdLogCat.i("sdk  init","绑定安装监听");
        // Called for its side effect of creating the monitor; the returned instance is not kept.
        AppInstallMonitorManager.getInstance(context);
    }

    /**
     * 获取广告管理器
     */
    public static KMAdManager getAdManager() {
        return KMAdManagerFactory.getAdManager();
    }

    public static Handler getMainThreadHandler() {
        return MAIN_HANDLER;
    }

    public static AdAppLifecycleListener getAppLifecycleListener() {
        return APP_LIFECYCLE_LISTENER;
    }

    //是否初始化
    public static boolean isSdkInit(){
        return atomi.get();
    }

}
