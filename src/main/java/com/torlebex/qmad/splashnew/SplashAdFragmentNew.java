/*
 * Runs a splash-ad screen and decides where the app goes once the ad ends. onCreate reads the
 * warm-start flag and the target page from the arguments. onLoadData then sets up the shared ad
 * manager and, based on its request status, either waits for a load, starts one, shows an ad that
 * is already loaded, or leaves at once. The manager reports back through the listener methods:
 * onAdLoaded attaches the ad view, onAdPresent adds a logo, compliance text and a skip countdown,
 * and errors, dismissals and timeouts all call jumpToNext. jumpToNext navigates onward and sends
 * the timing reports. One TimeoutHandler holds both the load and the show timeout, and the paused
 * flag ties the lifecycle callbacks to the countdown and the timing logic.
 */
package com.torlebex.qmad.splashnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalsavel.mobad.core.ssp.splash.SplashLoadAdManager;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.BaseReaderAppFragment;
import com.torlebex.qmad.model.response.AdRecommendData;
import com.torlebex.qmad.splash.base.SplashCountDownTimerView;
import com.torlebex.qmad.splashnew.base.BaseAdView;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmmodulecore.QMCoreConstants;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.AdCounter;
import unnamed.AdError2;
import unnamed.AdManagerProvider;
import unnamed.AdStatistics;
import unnamed.AdStatusListener;
import unnamed.AdEventListener;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.PreferenceStore2;
import unnamed.EventReporter;
import unnamed.HomeTransition;
import unnamed.LaunchController;
import unnamed.SdkConfigManager;
import unnamed.SettingsStore;
import unnamed.SplashAdCallback;
import unnamed.StatusBarUtil;

/**
 * 开屏广告
 */
public class SplashAdFragmentNew extends BaseReaderAppFragment implements AdEventListener {
    /**
     * Length of the skip countdown, 5000 ms. If the countdown reaches its end while the fragment
     * is not paused, the ad is dismissed.
     */
    public static final int COUNTDOWN_MS = 5 * 1000;

    public static final String TAG = "SplashAdFragment";

    public AdLogoView logoView;
    /**
     * Set to true by onPause and onStop. It stops a finished countdown from dismissing the ad,
     * lets onResume rearm the show timeout, and stops reportAdTime from overwriting the end time
     * stamped in onStop.
     */
    public boolean paused;
    public TextView complianceText;
    /**
     * Source code of the ad being presented. onLoadData clears it to empty and onAdPresent fills
     * it. The value "1" selects the image-height hand-off in jumpToNext, and any non-empty value
     * lets onResume rearm the show timeout.
     */
    public String advertiser;
    public FrameLayout adContainer;
    public SplashCountDownTimerView countDownView;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String FROM_BACK_KEY = "IFB";// 是否从后台回来
    public static final String TARGET_PAGE_KEY = "target_page";// 目标页面

    /**
     * 5100 ms is 100 ms longer than COUNTDOWN_MS, so the countdown normally ends first and this
     * timeout acts as a fallback.
     */
    public static final int SHOW_TIMEOUT_MS = 5100;// 展示广告超时时间
    /**
     * The two message codes are distinct so that TimeoutHandler can tell the show timeout from the
     * load timeout.
     */
    public static final int MSG_SHOW_TIMEOUT = 995;// 展示广告超时时间

    public static final int MSG_LOAD_TIMEOUT = 996;// 拉取广告超时时间
    public PreferenceStore2 configStore;
    public boolean fromBack;
    /**
     * Holds the last value read by isAdComplianceOn. It starts at 1, the same as that method's
     * default.
     */
    public int complianceStatus = 1;
    /**
     * Set to 2 in onCreate when the arguments do not hold a target page.
     */
    public int targetPage;
    public SplashAdCallback splashListener;
    /**
     * Set only by onNoAd, and only when a listener exists. It keeps jumpToNext from calling the
     * listener's onNoAd a second time.
     */
    private boolean noAdNotified;
    /**
     * Created in createSuccessView. startLoadTimeout and startShowTimeout use it without a null
     * check, so they must run after the view is created.
     */
    public Handler timeoutHandler;
    public RelativeLayout adLayout;
    public FrameLayout bottomAdLayout;


    /**
     * <p/>
     * 静态工厂构造器
     *
     * @param isfromBack     是否从后台切换到前台才展示的开屏广告
     * @param targetPage     跳转的目标页面
     */
    public static SplashAdFragmentNew newInstance(boolean isfromBack, int targetPage) {
        // The flags go into the fragment's arguments so that they survive a recreation of the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_BACK_KEY, isfromBack);
        bundle.putInt(TARGET_PAGE_KEY, targetPage);
        SplashAdFragmentNew fragment = new SplashAdFragmentNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 显示开屏广告布局
     *
     */
    public void showAdLayout(String advisiter) {
        // Makes the ad layout transparent and visible so that the ad view attached to the
        // container can be seen through it.
        adLayout.setBackground(ContextCompat.getDrawable(AppContext.getContext(), R.color.transparent));
        adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bottom area and sets the compliance text. It creates the logo on the first call
     * and only updates it on later calls, then adjusts the screen by advertiser code. Codes "3",
     * "4" and "10" start a countdown, each with its own label. Codes "1" and "11" hide the logo.
     * Code "2", and any code not listed, keeps the logo and gets no countdown.
     */
    public void showAd(final AdDataConfig adData) {
        if (AppContext.debugMode) {
            LogCat.d("spfragment splashAD===> ", "adExpprose");
        }
        bottomAdLayout.setVisibility(View.VISIBLE);
        // The compliance text is shown when the AD_COMPLIANCE config is not 1 and hidden when it
        // is 1. findViewById can return null, so each access is null-checked.
        if (!isAdComplianceOn()) {
            if (complianceText != null) {
                complianceText.setVisibility(View.VISIBLE);
            }
        } else {
            if (complianceText != null) {
                complianceText.setVisibility(View.GONE);
            }
        }
        // The logo view is added to adLayout only once. Later calls reuse it, so repeated presents
        // do not stack duplicate logo views.
        if (logoView == null) {
            logoView = new AdLogoView(
                    mActivity);
            logoView.setPadding(KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_2),
                    KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_3),
                    KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_2),
                    0);

            // The logo is 16dp high and pinned to the bottom-left, raised 110dp above the bottom
            // edge.
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_16));

            logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoParams.bottomMargin = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_110);
            logoView.setLayoutParams(logoParams);
            adLayout.addView(logoView);
        }
        logoView.updateLogo(adData.getAdvertiser(), adData.getType());
        logoView.setVisibility(View.VISIBLE);
        // Code "2" skips every branch below, so only the logo set above applies.
        if (!"2".equals(adData.getAdvertiser())) {
            if ("3".equals(adData.getAdvertiser())) {
                if (complianceText != null) {
                    int vby = isAdComplianceOn() ? View.GONE : View.VISIBLE;
                    complianceText.setVisibility(vby);
                }
                showCountDown(adData, "csj");
            } else if ("1".equals(adData.getAdvertiser())) {
                // 隐藏 Logo
                logoView.setVisibility(View.GONE);
                if (adData instanceof AdRecommendData) {
                    // 全屏不露背景
                    if ("1".equals(((AdRecommendData) adData).getTorlebex_adv_config().getFull_screen_show())) {
                        bottomAdLayout.setVisibility(View.GONE);
                    } else {
                        bottomAdLayout.setVisibility(View.VISIBLE);

                    }
                }
            } else if ("11".equals(adData.getAdvertiser())) {
                // 隐藏 Logo
                logoView.setVisibility(View.GONE);
            } else if ("4".equals(adData.getAdvertiser())) {
                showCountDown(adData, "baidu");
            } else if ("10".equals(adData.getAdvertiser())) {
                showCountDown(adData, "ks");
            }
        }
    }

    /**
     * Creates the timer view once at the top-right. Each call records a new start time, restarts
     * the 5000 ms countdown and replaces both listeners, so only the most recent ad's data is used
     * on finish or skip.
     */
    public final void showCountDown(final AdDataConfig adData, String adType) {
        if (countDownView == null) {
            countDownView = new SplashCountDownTimerView(mActivity);
            countDownView.setPadding(0, KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_8), KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_10), KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_8));
            RelativeLayout.LayoutParams bdEndCountDownParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bdEndCountDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            countDownView.setLayoutParams(bdEndCountDownParams);
            adLayout.addView(countDownView);
            // 倒计时避开状态栏
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
            ((ViewGroup.MarginLayoutParams) countDownView.getLayoutParams()).topMargin = statusBarHeight;
        }
        // elapsedRealtime is monotonic and is not affected by changes to the wall clock. The skip
        // report uses it to measure how long the countdown ran before the skip.
        final long startTime = SystemClock.elapsedRealtime();
        countDownView.setVisibility(View.VISIBLE);
        countDownView.startCountDown(COUNTDOWN_MS);
        countDownView.setTickFinishListener(new SplashCountDownTimerView.TickFinishListener() {
            @Override
            public void tickFinish() {
                LogCat.d("splashAD===> ", " tickFinish   " + paused);
                // While paused, a finished countdown does not dismiss the ad. The show timeout,
                // rearmed in onResume, is left to end the screen instead.
                if (!paused)
                    onADDismissed(adData.getAdvertiser());
                LogCat.d("splashAD===> ", "ks tickFinish");
            }
        });
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip dismisses the ad right away. The countdown is then paused so that its
                // tickFinish cannot dismiss the ad a second time.
                onADDismissed(adData.getAdvertiser());
                countDownView.pauseCountDown();
                reportSkipClick(adData, adType, startTime);
            }
        });
    }

    /**
     * Adds only the non-empty fields to the report parameters. The duration is the current
     * elapsedRealtime minus startTime, and is added only when startTime is positive. For example,
     * a start of 10000 and a current time of 12500 give "2500".
     */
    public void reportSkipClick(AdDataConfig adData, String adtype, long startTime) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(adData.getPlacementId())) {
            params.put("adid", adData.getPlacementId());
        }
        if (!TextUtils.isEmpty(adtype)) {
            params.put("adtype", adtype);
        }
        if (!TextUtils.isEmpty(adData.getAb_group_id())) {
            params.put("sectionid", adData.getAb_group_id());
        }
        if (!TextUtils.isEmpty(adData.getAbtest_group_id())) {
            params.put("traceinfo", adData.getAbtest_group_id());
        }
        if (startTime > 0) {
            long endTime = SystemClock.elapsedRealtime();
            long duration = endTime - startTime;
            params.put("duration", duration + "");
        }
        AdStatistics.reportClickEvent("launch_#_skip_click", params);
    }

    /**
     * The process-wide coldBootDone flag makes this report run at most once per process. The flag
     * is set before reporting, and jumpToNext also sets it, so once the splash screen has
     * navigated this report is skipped.
     */
    public void reportColdBoot() {
        if (!AppContext.coldBootDone) {
            AppContext.coldBootDone = true;
            long start = System.currentTimeMillis() - AppContext.appStartMillis;
            LogCat.d("splashAD===> initapp", "launch_coldboot_initialize_succeed " + AppContext.appStartMillis);
            LogCat.e("splashAD===> initapp", "冷启动到广告请求成功时间 " + start);
            reportBootTime("cold_boot_time", AppContext.appStartMillis);
        }
    }

    /**
     * Always sends the launch_coldboot_initialize_succeed event. The adtype value, "initapp" or
     * "cold_boot_time", tells the two calls apart. The duration uses wall-clock time: an app start
     * of 1000 and a current time of 3400 give "2400".
     */
    public void reportBootTime(String adtype, long startMillis) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(adtype))
            params.put("adtype", adtype);
        long duration = System.currentTimeMillis() - startMillis;
        params.put("duration", duration + "");
        LogCat.t("EventStatistic").d(" OnClick Event ---> %s params---> %s", "launch_coldboot_initialize_succeed", params.toString());
        EventReporter.report(AppContext.getContext(), "launch_coldboot_initialize_succeed", params);
    }


    /**
     * Returns true when the activity is null, finishing or destroyed.
     */
    public boolean isActivityGone() {
        boolean mActivityIsFinishing = mActivity == null || mActivity.isFinishing();
        boolean mActivityIsDestroyed = mActivity != null && mActivity.isDestroyed();
        return (mActivityIsFinishing || mActivityIsDestroyed);
    }


    /**
     * 上报播放广告任务开关
     */
    public final void reportPlayVideoSwitch() {
        // The setting defaults to true, so the event is sent only when the switch has been turned
        // off explicitly.
        boolean enable = SettingsStore.getInstance().getPrefs(mActivity).getBoolean("MOBILE_PLAY_AD_SWITCH", true);
        if (!enable) {
            AdStatistics.reportEvent("everypages_playvideo_turnoff_use");
        }
    }

    /**
     * 回桌面暖启动展示广告
     */
    public boolean isReturningToHomeWithAd() {
        // Requires all four conditions: the manager holds ad data, the intent carries
        // KEY_FROM_HOME, the home tab index is not 2, and this is a warm start. jumpToNext uses
        // it, together with advertiser "1", to apply the home transition.
        return SplashLoadAdManager.getInstance(mActivity).getCurrentAdData() != null && mActivity.getIntent().getBooleanExtra("KEY_FROM_HOME", false) && AdManagerProvider.getHomeManager().currentHomeTabIndex() != 2 && fromBack;
    }

    /**
     * Records launch step 4, tells the callback once and marks that it did, then navigates on
     * through jumpToNext.
     */
    @Override
    public void onNoAd() {
        LaunchController.getInstance().setLaunchStep(4);
        if (splashListener != null) {
            splashListener.onNoAd(mActivity);
            noAdNotified = true;
        }
        jumpToNext();
    }

    /**
     * 开启拉取广告的超时器
     */
    public final void startLoadTimeout() {
        // Removing every pending message first keeps at most one timeout pending. The delay is the
        // wait time the manager reports as remaining.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, getAdManager().getRemainingWaitTime());
    }

    @Override
    public void onAdStopped(String type) {
        // 取消定时器
        if (timeoutHandler != null) {
            // Removing all messages cancels whichever timeout is pending, load or show.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 开启展示广告的超时器
     */
    public final void startShowTimeout() {
        // Replaces any pending timeout, including the load timeout, with a fixed 5100 ms show
        // timeout.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, SHOW_TIMEOUT_MS);
    }


    /**
     * Marks cold boot as done, destroys the ad manager and ignores any exception from it, and
     * returns early when there is no window. Otherwise it posts the navigation to the decor view
     * so that it runs on a later main-thread pass rather than inside the calling callback.
     */
    public void jumpToNext() {
        LogCat.e("SplashADFragment  splashAD===> ------   startMainActivity");
        AppContext.coldBootDone = true;
        try {
            getAdManager().onDestroy();
        } catch (Exception e) {
        }
        // Without an activity or a window, nothing is navigated or reported.
        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }

        mActivity.getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                // If no ad view was ever attached and onNoAd did not already tell the listener,
                // the listener hears about the missing ad here.
                if (!noAdNotified && adContainer != null && adContainer.getChildCount() == 0 && splashListener != null) {
                    splashListener.onNoAd(mActivity);
                }
                // Warm start: the container height is read before the activity finishes, with no
                // animation. The height is then used by the splash transition when the ad came
                // from advertiser "1".
                if (fromBack) {
                    int imageHeight = adContainer.getMeasuredHeight();
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                    if (isReturningToHomeWithAd() && "1".equals(advertiser)) {
                        HomeTransition.applyTransition(HomeTransition.TRANSITION_SPLASH, imageHeight);
                    }
                } else {
                    // Cold start: with ad data present and advertiser "1", the container height
                    // goes to the home screen as an intent extra and the activity finishes itself.
                    // Every other case asks the callback to start the main activity.
                    if (SplashLoadAdManager.getInstance(mActivity).getCurrentAdData() != null) {
                        if ("1".equals(advertiser)) {
                            int imageHeight = adContainer.getMeasuredHeight();
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_PARAMS_SPLASH_IMAGE_HEIGHT", imageHeight);
                            splashListener.startHomeActivity(mActivity, intent);
                            mActivity.overridePendingTransition(0, 0);
                            try {
                                if (!mActivity.isFinishing()) {
                                    mActivity.finish();
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            splashListener.startMainActivity(mActivity);
                        }
                    } else {
                        splashListener.startMainActivity(mActivity);
                    }
                }
                // Both reports run after the navigation step, so the scene and the ad time are
                // sent however the screen ended.
                reportAdTime();
                reportAdShowType();
            }
        });
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // attachToRoot is false, so the base class receives the unattached root and places it
        // itself.
        View viewRoot = LayoutInflater.from(getActivity()).inflate(R.layout.loading_activity_ad_new, container, false);
        initView(viewRoot);

        // Created here with the view, which is why the timeout helpers depend on the view already
        // existing.
        timeoutHandler = new TimeoutHandler(this);
        // isAdComplianceOn reads from this store, so compliance checks are valid only after this
        // line has run.
        configStore = SdkConfigManager.getInstance().getConfigStore(AppContext.getContext(), "sdk-config");

        return viewRoot;
    }

    /**
     * 广告请求失败时调用
     * @param adErrorInfo 广告错误码
     */
    @Override
    public void onAdError(String type, AdError2 adErrorInfo) {
        // Logs the error code and message only when an error object exists. Navigation continues
        // either way.
        if (adErrorInfo != null)
            LogCat.d("[onNoAD] error code : %d, error msg : %s", adErrorInfo.getCode(), adErrorInfo.getMessage());
        jumpToNext();
    }

    /**
     * 记录开屏广告的启动场景
     */
    public void recordBootScene() {
        // On a warm start the scene key depends on whether the target page is LEVEL_ZERO. A cold
        // start always uses the cold-boot key.
        if (fromBack) {
            if (targetPage == QMCoreConstants.LevelCode.LEVEL_ZERO) {
                AdCounter.record("SPLASH_AD_READER_BOOT_SCENE");
            } else {
                AdCounter.record("SPLASH_AD_NO_READER_BOOT_SCENE");
            }
        } else {
            AdCounter.record("SPLASH_AD_COLD_BOOT_SCENE");
        }
    }

    /**
     * Holds the fragment only through a weak reference, so pending delayed messages do not keep it
     * alive. If the fragment has been collected, the message only logs, and for a load timeout
     * also records the launch step.
     */
    public static class TimeoutHandler extends Handler {
        public WeakReference<SplashAdFragmentNew> fragmentRef;

        public TimeoutHandler(@NonNull Looper looper, SplashAdFragmentNew activity) {
            super(looper);
            this.fragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashAdFragmentNew splashAdFragmentNew = fragmentRef.get();
            switch (msg.what) {
                case MSG_SHOW_TIMEOUT:
                    LogCat.d("splashAD===> %s %s", "handleMessage", "SHOW_SPLASH_AD_TIME_OUT");
                    if (splashAdFragmentNew != null)
                        splashAdFragmentNew.jumpToNext();
                    break;
                case MSG_LOAD_TIMEOUT:
                    // Launch step 8 is recorded even when the fragment is already gone.
                    LaunchController.getInstance().setLaunchStep(8);
                    LogCat.d("splashAD===> %s %s", "handleMessage", "LOAD_SPLASH_AD_TIME_OUT");
                    if (splashAdFragmentNew != null)
                        splashAdFragmentNew.jumpToNext();
                    break;
            }
        }

        /**
         * A Handler built without a Looper binds to the current thread's looper. createSuccessView
         * runs on the main thread, so the timeouts are delivered there.
         */
        public TimeoutHandler(SplashAdFragmentNew activity) {
            this.fragmentRef = new WeakReference<>(activity);
        }
    }

    /**
     * Caches the four views that the display methods use. It must run before showAd or jumpToNext
     * touch them.
     */
    public final void initView(View view) {
        adLayout = view.findViewById(R.id.ad_layout);
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        complianceText = (TextView) view.findViewById(R.id.sp_ad_compliance);
        bottomAdLayout = view.findViewById(R.id.rl_loading_ad_bottom);

    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onAdLogicBegin() {
        LogCat.e("SplashADFragment  splashAD===> adLogicBegin ");
        startLoadTimeout();

    }

    @Override
    public void onADDismissed(String type) {
        LogCat.d("splashAD===> ", "onADDismissed");
        jumpToNext();

    }

    @Override
    public void inject() {
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the arguments, with defaults of false and 2. It keeps an already set listener and
        // otherwise takes one from the provider. Before cold boot is done, it reports the
        // "initapp" time and the video-play switch.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromBack = getArguments().getBoolean(FROM_BACK_KEY, false);
            targetPage = getArguments().getInt(TARGET_PAGE_KEY, 2);
        }
        if (splashListener == null)
            splashListener = AdManagerProvider.getSplashAdCallback();

        if (!AppContext.coldBootDone) {//上报冷启动initialize时间
            long start = System.currentTimeMillis() - AppContext.appStartMillis;
            LogCat.d("splashAD===> initapp", "launch_coldboot_initialize_succeed " + AppContext.appStartMillis);
            LogCat.e("splashAD===> initapp", "冷启动到fragment时间 " + start);
            reportBootTime("initapp", AppContext.appStartMillis);
            reportPlayVideoSwitch();
        }
        AppContext.launchFlag = false;

    }

    public final void reportAdShowType() {

        // Sets the show type only when an ad view was attached: 2 for advertiser "1" and 1
        // otherwise. The scene code maps a warm start as LEVEL_1 to 2, LEVEL_2 to 1, LEVEL_ZERO to
        // 3 and anything else to 4. For a cold start it is 1 while audio is playing and 2
        // otherwise.
        int type = 1;
        if (adContainer != null && adContainer.getChildCount() > 0) {
            if ("1".equals(advertiser))
                LaunchController.getInstance().setShowType(2);
            else
                LaunchController.getInstance().setShowType(1);
        }
        if (fromBack) {
            if (targetPage == QMCoreConstants.LevelCode.LEVEL_1) {
                type = 2;
            } else if (targetPage == QMCoreConstants.LevelCode.LEVEL_2) {
                type = 1;
            } else if (targetPage == QMCoreConstants.LevelCode.LEVEL_ZERO) {
                type = 3;
            } else {
                type = 4;
            }
        } else {
            if (AudioPlayerManager.getInstance().isPlayingAudio(mActivity))
                type = 1;
            else
                type = 2;

        }

        LaunchController.getInstance().setFromBack(fromBack).setSceneCode(type).report();
    }

    /**
     * The sectionid is "1" when an ad view was attached and "0" otherwise. When paused, onStop has
     * already stamped the end time, so that earlier stamp is kept and time spent in the background
     * is not counted. The duration is sent only when it is positive.
     */
    public final void reportAdTime() {
        HashMap<String, String> params = new HashMap<>();
        if (adContainer != null) {
            params.put("sectionid", "" + (adContainer.getChildCount() > 0 ? "1" : "0"));
        }
        if (!paused)
            AdUtil.getInstance().setAdEndTime(System.currentTimeMillis());
        long adTime = AdUtil.getInstance().getAdShowDuration();
        if (adTime > 0) {
            params.put("duration", String.valueOf(adTime));
        }
        if (fromBack) {
            AdStatistics.reportTimeEvent("launch_warmboot_#_adtime", params);
        } else {
            AdStatistics.reportTimeEvent("launch_coldboot_#_adtime", params);
        }
    }


    @Override
    public void onAdLoaded(BaseAdView adView) {
        // Notifies the callback, reports the cold-boot time and shows the layout. It then swaps
        // the load timeout for the show timeout before attaching the view. Once the view is
        // attached, the container's child count becomes nonzero, and that count drives the later
        // reports.
        AdManagerProvider.getSplashAdCallback().onAdStartShow(mActivity);
        reportColdBoot();
        LogCat.d("splashAD===> ", "onADLoadSuccess ");
        if (AppContext.isTestEnv()) {
            LogCat.e("SplashADFragment  splashAD===> --mAdContainer visible " + adContainer.getVisibility());
            LogCat.e("SplashADFragment  splashAD===> --mAdContainer visible " + adLayout.getVisibility());
        }
        showAdLayout("");
        if (AppContext.isTestEnv()) {
            LogCat.e("SplashADFragment  splashAD===> --mAdContainer visible " + adContainer.getVisibility());
            LogCat.e("SplashADFragment  splashAD===> --mAdContainer visible " + adLayout.getVisibility());
        }
        startShowTimeout();
        adView.attachTo(adContainer);
    }


    @Override
    public void onAdStatusChanged(int front, AdStatusListener.StatusCallback back) {
        // With no countdown view, meaning an advertiser that got no countdown, every status is
        // ignored, including 4, which closes the page.
        if (countDownView == null)
            return;
        switch (front) {
            case 1://恢复计时
                countDownView.resumeCountDown();
                break;
            case 2://暂停计时
                countDownView.pauseCountDown();
                break;
            case 3://关闭计时器
                countDownView.stopCountDown();
                break;
            case 4://关闭页面
                if (mActivity != null) {
                    // Code 4 finishes the activity directly with a slide animation and does not go
                    // through jumpToNext.
                    mActivity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.ad_loading_out_to_left);
                    mActivity.finish();
                }
                break;
            case -2://隐藏
                countDownView.setVisibility(View.GONE);
                break;
            case -1://显示
                countDownView.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
        // 暂停后重新开始展示超时计时
        if (paused && !TextUtils.isEmpty(advertiser)) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, SHOW_TIMEOUT_MS);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Only the show timeout is removed here, so a pending load timeout keeps running while the
        // fragment is paused.
        if (timeoutHandler != null)
            timeoutHandler.removeMessages(MSG_SHOW_TIMEOUT);
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
        // Stamps the ad end time when the screen stops, which is the value reportAdTime keeps
        // while paused.
        AdUtil.getInstance().setAdEndTime(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppContext.debugMode) {
            LogCat.d("splashfragment splashAD===> ", "onDestroy");
        }
        // Pausing the countdown keeps its finish listener from firing after the fragment is
        // destroyed.
        if (countDownView != null)
            countDownView.pauseCountDown();
        LaunchController.getInstance().reset();
    }

    @Override
    public void onLoadData() {
        LogCat.e("SplashADFragment  splashAD===> onLoadData ");
        // Wires the shared manager to this fragment. A warm start always loads anew. For a cold
        // start, status 1 only waits with a timeout, 0 starts a load, 2 leaves, 4 goes through
        // onNoAd, and 3 shows the loaded ad under the show timeout. Any other status leaves.
        getAdManager().setActivity(mActivity);
        getAdManager().setFromBackToFront(fromBack);
        getAdManager().setTargetPage(targetPage);
        getAdManager().setListener(this);
        // Clearing the advertiser keeps onResume from rearming the show timeout before an ad has
        // been presented.
        advertiser = "";
        if (fromBack) {
            //后台进入前台 直接请求
            LogCat.d("SplashADFragment  splashAD===> onLoadData back to front");
            startLoadTimeout();
            getAdManager().load();

        } else if (getAdManager().getRequestStatus() == 1) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData wait ");
            startLoadTimeout();

        } else if (getAdManager().getRequestStatus() == 0) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData idea ");
            startLoadTimeout();
            getAdManager().load();

        } else if (getAdManager().getRequestStatus() == 2) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData adfail");
            jumpToNext();

        } else if (getAdManager().getRequestStatus() == 4) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData bdtimeout");
            onNoAd();
        } else if (getAdManager().getRequestStatus() == 3) {
            LogCat.d("SplashADFragment  splashAD===> onLoadData ad suc， show ");
            startShowTimeout();
            getAdManager().showAd();

        } else {
            LogCat.d("SplashADFragment  splashAD===> e ");
            jumpToNext();
        }
    }

    @Override
    public void onAdPresent(AdDataConfig adData) {
        LogCat.d("onADPresent");
        // Records the present time and the advertiser. The boot scene is counted for every
        // advertiser except "1". The ad is then decorated.
        LaunchController.getInstance().setAdPresentTime(SystemClock.elapsedRealtime());
        advertiser = adData.getAdvertiser();
        if (!"1".equals(advertiser)) {
            recordBootScene();
        }
        showAd(adData);
    }

    /**
     * Returns a process-wide singleton, so the manager's request status and listener are shared
     * across fragment instances.
     */
    public final SplashADManager getAdManager() {
        return SplashADManager.getInstance();
    }

    /**
     * Reads AD_COMPLIANCE on every call, with a default of 1 meaning on, and stores the result in
     * complianceStatus. configStore must already be set by createSuccessView.
     */
    public boolean isAdComplianceOn() {
        complianceStatus = configStore.getInt("AD_COMPLIANCE", 1);
        return complianceStatus == 1;
    }

}
