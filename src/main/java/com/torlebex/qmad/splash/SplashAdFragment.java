/*
 * Drives a splash-ad screen. onLoadData starts a 4-second load timeout and, 10 ms later, asks the
 * view model for an ad config. The view model's LiveData then passes a config to an
 * OrdinaryAdPloy, passes a response to a ConcurrentAdPloy, or signals a skip. Ad callbacks arrive
 * through the SplashAdListener2 methods, which cancel or replace timeouts held on one
 * SplashHandler. Each exit path (timeout, dismissal, no ad, skip) leads to finishSplash, which
 * clears pending messages, finishes or leaves the activity, and reports duration and launch type
 * using the shared fields fromBackground, adType, adShown and stopped.
 */
package com.torlebex.qmad.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalsavel.mobad.core.ssp.splash.SplashLoadAdManager;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.BaseReaderAppFragment;
import com.torlebex.qmad.model.response.AdResponse;
import com.torlebex.qmad.splash.base.BaseAdView;
import com.torlebex.qmad.splash.ploy.ConcurrentAdPloy;
import com.torlebex.qmad.splash.ploy.OrdinaryAdPloy;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmmodulecore.QMCoreConstants;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.AdError2;
import unnamed.AdManagerProvider;
import unnamed.AdCounter;
import unnamed.AdLog;
import unnamed.AdStatistics;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.EventReporter;
import unnamed.HomeTransition;
import unnamed.LaunchController;
import unnamed.SettingsStore;
import unnamed.SplashAdCallback;
import unnamed.SplashAdListener2;

public class SplashAdFragment extends BaseReaderAppFragment implements SplashAdListener2 {
    public static final String ARG_FROM_BACKGROUND = "IFB";
    public static final String ARG_TARGET_PAGE = "target_page";
    /**
     * Three independent timers share one handler: the load timeout is armed in onLoadData, the
     * pull timeout on the first initAd, and the show timeout when an ad finishes loading.
     */
    public static final int LOAD_TIMEOUT_MS = 4000;
    public static final int SHOW_TIMEOUT_MS = 5500;
    public static final int PULL_TIMEOUT_MS = 3000;
    public static final int MSG_LOAD_TIMEOUT = 996;
    public static final int MSG_SHOW_TIMEOUT = 995;
    public static final int MSG_PULL_TIMEOUT = 1004;
    public static final String TAG = "SplashAdFragment";

    public FrameLayout adContainer;
    public FrameLayout bottomContainer;
    public RelativeLayout adLayout;
    public boolean fromBackground;
    /**
     * Keeps the pull timeout to a single scheduling even if the config LiveData emits more than
     * once.
     */
    public boolean pullTimeoutSent;
    /**
     * Set by the pull timeout; once true, onADLoadSuccess ignores late loads so nothing renders
     * while the splash is closing.
     */
    public boolean adShown;
    /**
     * Set in onStop so reportAdDuration keeps the stop time recorded there instead of overwriting
     * it.
     */
    public boolean stopped;
    public Handler handler;
    public SplashAdCallback adListener;
    public AdDataConfig adConfig;
    public int targetPage;
    /**
     * Filled in by onADPresent; the value "1" selects the height-passing path in finishSplash and
     * ad source 2 in reportSplashResult.
     */
    public String adType;
    public LoadingAdViewModel viewModel;

    /**
     * Both values are read back in onCreate; without arguments targetPage falls back to 2.
     */
    public static SplashAdFragment newInstance(boolean isfromback, int targetPage) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_BACKGROUND, isfromback);
        args.putInt(ARG_TARGET_PAGE, targetPage);
        SplashAdFragment fragment = new SplashAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_activity_ad, container, false);
        adLayout = rootView.findViewById(R.id.ad_layout);
        adContainer = rootView.findViewById(R.id.ad_container);
        bottomContainer = rootView.findViewById(R.id.rl_loading_ad_bottom);
        // The handler exists only after this view is created, so onLoadData and initAd depend on
        // this method having run; it holds the fragment weakly.
        handler = new SplashHandler(this);
        // 获取 LoadingAdViewModel 实例
        viewModel = new ViewModelProvider(this).get(LoadingAdViewModel.class);
        // fromBackground and targetPage come from onCreate, which runs before the view is created,
        // so the view model receives the parsed arguments.
        viewModel.setWarmBoot(fromBackground);
        viewModel.setTargetPage(targetPage);
        viewModel.getAdConfigLiveData().observe(this, new Observer<AdDataConfig>() {
            @Override
            public void onChanged(@Nullable AdDataConfig splashAdData) {
                if (isActivityInvalid()) {
                    //页面销毁，不处理
                    return;
                }
                // A null config ends the splash at once instead of waiting for the load timeout.
                if (splashAdData == null) {
                    finishSplash();
                } else {
                    // 存在广告配置
                    initAd(splashAdData);
                }
            }
        });
        viewModel.getAdResponseLiveData().observe( this, new Observer<AdResponse>() {
            @Override
            public void onChanged(AdResponse adResponse) {
                // Each emitted response builds a fresh ConcurrentAdPloy wired to this fragment;
                // unlike initAd, this path does not schedule the pull timeout.
                ConcurrentAdPloy concurrentAdPloy = new ConcurrentAdPloy(mActivity);
                concurrentAdPloy
                        .setAdContainer(adLayout)
                        .setAdResponse(adResponse)
                        .setBackToFront(fromBackground)
                        .setSplashFragment(SplashAdFragment.this)
                        .registerLifecycle();
            }
        });
        viewModel.getSkipLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true acts; all pending timeouts are removed first so no queued message
                // triggers a second finishSplash.
                if (aBoolean) {
                  //跳转
                    LaunchController.getInstance().recordEvent(9);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    finishSplash();
                }
            }
        });

        return rootView;
    }

    @Override
    public void inject() {
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromBackground = getArguments().getBoolean(ARG_FROM_BACKGROUND, false);
            targetPage = getArguments().getInt(ARG_TARGET_PAGE, 2);
        }
        // The splash callback is fetched once and reused by finishSplash for navigation and the
        // no-ad notice.
        if (adListener == null) {
            adListener = AdManagerProvider.getSplashCallback();
        }
        // The flag is not set here, so the first onADLoadSuccess still reaches
        // onColdBootInitialized and sends a second report tagged "cold_boot_time".
        if (!AppContext.coldBootInitialized) {
            long now = System.currentTimeMillis();
            long startTime = now - AppContext.appStartTime;
            LogCat.d("20220506 initapp", "launch_coldboot_initialize_succeed " + AppContext.appStartTime);
            LogCat.d("20220506 initapp", "launch_coldboot_initialize_succeed " + startTime);
            trackColdBootTime("initapp", AppContext.appStartTime);
            // 检查 移动网络下播放视频开关
            checkMobilePlayAdSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the show timeout is cancelled on pause; load and pull timeouts keep running while
        // the fragment is paused.
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_TIMEOUT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // Marks the end of the ad interval at the moment the screen stopped; reportAdDuration
        // reads it later.
        AdUtil.getInstance().setStopTime(System.currentTimeMillis());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LaunchController.getInstance().release();
    }

    public void showBottomContainer() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadData() {
        // Removing the runnable first prevents a duplicate config request if this runs twice.
        // Example: with no config and no loaded ad by 4000 ms, MSG_LOAD_TIMEOUT ends the splash.
        if (handler != null) {
            handler.removeCallbacks(loadTimeoutTask);
            handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, LOAD_TIMEOUT_MS);
            handler.postDelayed(loadTimeoutTask, 10);
        } else {
            // Without a handler no timeout could ever fire, so the splash is closed immediately.
            finishSplash();
        }
    }

    public final void initAd(AdDataConfig adData) {
        adConfig = adData;
        // Later calls do not re-arm the timer. Example: a config arriving at 500 ms arms the pull
        // timeout for 3500 ms, which fires unless onADLoadSuccess removes it first.
        if (!pullTimeoutSent) {
            pullTimeoutSent = true;
            handler.sendEmptyMessageDelayed(MSG_PULL_TIMEOUT, PULL_TIMEOUT_MS);
        }
        if (adData != null) {
            LogCat.d("splashAD===> %s %s", "initAd", adData.toString());
        }
        adData.setFromBackground(fromBackground);
        OrdinaryAdPloy ploy = new OrdinaryAdPloy(mActivity);
        // Passing this fragment as listener routes every ad callback back into the
        // SplashAdListener2 methods below.
        ploy.setAdContainer(adLayout).setAdData(adData).setBackToFront(fromBackground).setKmAdListener(this).registerLifecycle();
    }

    /**
     * 启动页主动通过发送 handler 来控制定时器跳转，此 runnable 与 onLoadData 一起执行
     * 执行 加载广告配置接口 后，根据定时器时间进行跳转
     */
    public Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs 10 ms after onLoadData; its result arrives through the config LiveData
            // observer.
            if (viewModel != null) {
                viewModel.requestAdConfig();
            }
        }
    };

    /**
     * 冷启动初始化（第一次打开应用生命周期）完成后回调接口
     */
    public void onColdBootInitialized() {
        // Setting the flag inside the check makes the report run at most once per process.
        if (!AppContext.coldBootInitialized) {
            AppContext.coldBootInitialized = true;
            long now = System.currentTimeMillis();
            long startTime = now - AppContext.appStartTime;
            LogCat.d("20220506 initapp", "launch_coldboot_initialize_succeed " + AppContext.appStartTime);
            LogCat.d("20220506 initapp", "launch_coldboot_initialize_succeed " + startTime);
            trackColdBootTime("cold_boot_time", AppContext.appStartTime);
        }
    }

    /**
     * 接入冷启动统计
     */
    public void trackColdBootTime(String adtype, long appStartTime) {
        HashMap<String, String> otherParams = new HashMap<>();
        // An empty or null type leaves the adtype key out of the report.
        if (!TextUtils.isEmpty(adtype)) {
            otherParams.put("adtype", adtype);
        }
        // Elapsed milliseconds since app start. Example: start 1000, now 2500 gives "1500".
        otherParams.put("duration", System.currentTimeMillis() - appStartTime + "");

        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", "launch_coldboot_initialize_succeed", otherParams.toString());
        EventReporter.report(AppContext.getContext(), "launch_coldboot_initialize_succeed", otherParams);
    }

    /**
     * 页面所在的 Activity 是否已不可用
     */
    public boolean isActivityInvalid() {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    public static class SplashHandler extends Handler {
        /**
         * The weak reference lets delayed messages outlive the fragment; if it has been collected,
         * cases only log.
         */
        public WeakReference<SplashAdFragment> reference;
        public SplashHandler(SplashAdFragment fragment) {
            reference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashAdFragment fragment = reference.get();
            switch (msg.what) {
                // An ad that loaded but did not present within 5500 ms ends the splash without
                // recording an event.
                case MSG_SHOW_TIMEOUT:
                    LogCat.d("splashAD===> %s %s", "handleMessage", "SHOW_SPLASH_AD_TIME_OUT");
                    if (fragment != null) {
                        fragment.finishSplash();
                    }
                    break;
                case MSG_LOAD_TIMEOUT:
                    // 加载广告超时，进入home页面
                    LaunchController.getInstance().recordEvent(8);
                    AdLog.commitStart(this.getClass().getName(), "LOAD_SPLASH_AD_TIME_OUT");
                    LogCat.d("splashAD===> %s %s", "handleMessage", "LOAD_SPLASH_AD_TIME_OUT");
                    if (fragment != null) {
                        fragment.finishSplash();
                    }
                    break;
                // adShown is set before finishing so an ad load arriving afterwards is dropped by
                // onADLoadSuccess.
                case MSG_PULL_TIMEOUT:
                    // 3s未请求到广告，直接过闪屏
                    LaunchController.getInstance().recordEvent(8);
                    AdLog.commitStart(this.getClass().getName(), "PULL_AD__TIME_OUT");
                    LogCat.d("splashAD===> %s %s", "handleMessage", "PULL_AD__TIME_OUT");
                    if (fragment != null) {
                        fragment.adShown = true;
                        fragment.finishSplash();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * 供广告回调调用 终止定时器
     */
    public void removeAllMessages() {
        // Clears every message and posted runnable, including loadTimeoutTask if it has not yet
        // run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Leaves the pull and show timeouts in place.
     */
    public void removeLoadTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_LOAD_TIMEOUT);
        }
    }

    public void startShowTimeout() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, SHOW_TIMEOUT_MS);
        }
    }

    /**
     * 结束闪屏页
     */
    public void finishSplash() {
        // With no activity or window the call does nothing and no reports are sent.
        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }
        // Posting to the decor view runs the close-out on the UI thread, whether it came from a
        // handler message or an ad callback.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Clears remaining timers so no later message calls finishSplash again.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                BaseProjectActivity activity = mActivity;

                // An empty container means no ad view was added, so the callback is told there was
                // no ad; a null container skips this notice.
                if (adContainer != null && adContainer.getChildCount() == 0) {
                    if (adListener != null) {
                        adListener.onNoAd(activity);
                    }
                }
                if (fromBackground) {
                    // 热启动：从后台恢复的场景
                    int height = adContainer.getMeasuredHeight();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    if (isFromHomeTab() && "1".equals(adType)) {
                        HomeTransition.transition(HomeTransition.KEY_IMAGE_HEIGHT, height);
                    }
                } else {
                    // Only with current ad data and type "1" is the container height handed to the
                    // home activity through an intent extra; otherwise the main activity starts.
                    if (SplashLoadAdManager.getInstance(mActivity).getCurrentAdData() != null && "1".equals(adType)) {
                        int height = adContainer.getMeasuredHeight();
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_PARAMS_SPLASH_IMAGE_HEIGHT", height);
                        adListener.startHomeActivity(activity, intent);
                        activity.overridePendingTransition(0, 0);
                        try {
                            if (!mActivity.isFinishing()) {
                                activity.finish();
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // 冷启动
                        adListener.startMainActivity(activity);
                    }
                }
                // Reports run after navigation in every branch, duration first, then launch
                // result.
                reportAdDuration();
                reportSplashResult();
            }
        });
    }

    /**
     * 是否为 LaunchActivity 无缝跳转到 HomeActivity 对应的 TabIndex
     */
    public boolean isFromHomeTab() {
        // All four conditions must hold, so this is only true on a warm boot that came from home
        // with a tab index other than 2.
        return SplashLoadAdManager.getInstance(mActivity).getCurrentAdData() != null
                && mActivity.getIntent().getBooleanExtra("KEY_FROM_HOME", false)
                && AdManagerProvider.getManager().currentHomeTabIndex() != 2
                && fromBackground;
    }

    /**
     * 检查 设置 - 无wifi播放广告 开关，设置为关闭则上报
     */
    public final void checkMobilePlayAdSwitch() {
        // The default is true, so the event is reported only when the switch was explicitly turned
        // off.
        if (!SettingsStore.getInstance().getPreferences(mActivity).getBoolean("MOBILE_PLAY_AD_SWITCH", true)) {
            AdStatistics.reportEvent("everypages_playvideo_turnoff_use");
        }
    }

    /**
     * 曝光成功后 根据相应场景埋点
     */
    public void reportBootScene() {
        // Warm boots split by whether the target page is LEVEL_ZERO; cold boots count one scene.
        if (fromBackground) {
            if (targetPage == QMCoreConstants.LevelCode.LEVEL_ZERO) {
                AdCounter.count("SPLASH_AD_READER_BOOT_SCENE");
            } else {
                AdCounter.count("SPLASH_AD_NO_READER_BOOT_SCENE");
            }
        } else {
            AdCounter.count("SPLASH_AD_COLD_BOOT_SCENE");
        }
    }

    /**
     * 上报闪屏结果：广告来源与启动类型
     */
    public final void reportSplashResult() {
        // The ad source is recorded only when something was rendered into the container.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            if ("1".equals(adType)){
                LaunchController.getInstance().setAdSource(2);
            } else {
                LaunchController.getInstance().setAdSource(1);
            }
        }
        int launchType;
        // Warm boot maps LEVEL_1 to 2, LEVEL_2 to 1, LEVEL_ZERO to 3, anything else to 4; cold
        // boot gives 1 when audio is playing, else 2.
        if (fromBackground) {
            if (targetPage == QMCoreConstants.LevelCode.LEVEL_1) {
                launchType = 2;
            } else if (targetPage == QMCoreConstants.LevelCode.LEVEL_2) {
                launchType = 1;
            } else if (targetPage == QMCoreConstants.LevelCode.LEVEL_ZERO) {
                launchType = 3;
            } else {
                launchType = 4;
            }
        } else {
            boolean isPlay = AudioPlayerManager.getInstance().isPlaying(mActivity);
            launchType = isPlay ? 1 : 2;
        }
        LaunchController.getInstance().setFromBackground(fromBackground).setLaunchType(launchType).commit();
    }

    /**
     * 开屏广告时间段结束时间上报
     */
    public final void reportAdDuration() {
        HashMap<String, String> params = new HashMap<>();
        // sectionid is "1" when an ad view exists, "0" when empty, and absent if the container is
        // null.
        if (adContainer != null) {
            if (adContainer.getChildCount() > 0) {
                params.put("sectionid", "1");
            } else {
                params.put("sectionid", "0");
            }
        }
        // If onStop already ran, its stop time stands; otherwise the interval ends now.
        if (!stopped) {
            AdUtil.getInstance().setStopTime(System.currentTimeMillis());
        }
        long duration = AdUtil.getInstance().getDuration();
        // A zero or negative duration is left out of the report.
        if (duration > 0) {
            params.put("duration", String.valueOf(duration));
        }
        if (fromBackground) {
            AdStatistics.reportEvent("launch_warmboot_#_adtime", params);
        } else {
            AdStatistics.reportEvent("launch_coldboot_#_adtime", params);
        }
    }

    @Override
    public void onADPresent(String type) {
        LogCat.d("onADPresent");
        // elapsedRealtime is monotonic, so the present time is unaffected by wall-clock changes.
        LaunchController.getInstance().setPresentTime(SystemClock.elapsedRealtime());
        this.adType = type;
        // Boot scene counters are skipped for type "1".
        if (!"1".equals(type)) {
            reportBootScene();
        }
        // All timers stop once the ad presents; from here the splash closes only through
        // dismissal, no ad, an error path or the skip signal.
        if (handler != null) {
            // 屏蔽超时
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAdExit(String type) {
        if (handler != null) {
            // 屏蔽超时
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onADDismissed(String type) {
        LogCat.d("splashAD", "onADDismissed");
        finishSplash();
    }

    @Override
    public void onNoAd() {
        // 无广告，回调无广告
        LaunchController.getInstance().recordEvent(4);

        finishSplash();
    }

    @Override
    public void onAdError(String type, AdError2 error) {
        LogCat.d("[onNoAD] error code : %d, error msg : %s", error.getCode(), error.getMessage());

        // With a view model the error cancels its serial strategy instead of closing; any
        // still-pending timeout can still end the splash.
        if (viewModel != null) {
            viewModel.cancelSerialStrategy();
        } else {
            finishSplash();
        }
    }

    @Override
    public void onADLoadSuccess(BaseAdView adView) {
        LogCat.d("splashAD===> ", "onADLoadSuccess");

        // A pull timeout has already begun closing the splash, so the late ad is neither timed nor
        // rendered.
        if (adShown) {
            return;
        }
        // Swaps the pull and load timers for the show timer. Example: a load at 2000 ms means the
        // splash ends by 7500 ms unless onADPresent arrives.
        if (handler != null) {
            handler.removeMessages(MSG_PULL_TIMEOUT);
            handler.removeMessages(MSG_LOAD_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, SHOW_TIMEOUT_MS);
        }

        AdManagerProvider.getSplashCallback().onAdStartShow(mActivity);
        // 冷启动初始化完成后回调
        onColdBootInitialized();

        // Rendering comes last, after the show timeout is armed and start callbacks have fired.
        adView.render();
    }

}
