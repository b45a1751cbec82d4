/*
 * Shows a full-screen activity that hosts the splash ad fragment and starts the app's startup
 * work. onCreate does its setup before calling super: it reads the target page from the
 * loading-page provider, sets the navigation bar colour, and may run the app start service. After
 * super it caches the target page, reports an online or offline launch event, and adds
 * SplashAdFragmentNew with that same page. The back key's first press is swallowed, memory-trim
 * levels are passed on to child fragments, and each lifecycle callback is wrapped in NBS
 * instrumentation calls.
 */
package com.torlebex.qmad.qmsdk.splash;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmad.R;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;
import com.torlebex.qmutil.devices.KMScreenBangsAdaptationUtil;

import unnamed.ThemeManager;
import unnamed.AdEventStatistic;
import unnamed.UriRouter;
import unnamed.StatusBarUtil;
import unnamed.FastCatExecutor;
import unnamed.ConfigManager;
import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.AdSdkProvider;
import unnamed.NetworkStateManager;
import unnamed.RouteAnnotation;

@NBSInstrumented
@RouteAnnotation(host ="reader", path ="/loading-background")
public class LoadingBackgroundActivity extends BaseProjectActivity {

    public static final String KEY_FROM_HOME = "KEY_FROM_HOME";
    public NBSTraceUnit _nbs_trace;
    public KMNightShadowHelper mNightShadowHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts first so the rest of onCreate, super.onCreate included, falls inside the
        // trace; activityCreateEndIns at the end closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The page is read once, so the cached value and the fragment argument always match.
        int bgLoadingTargetPage =  UriRouter.getLoadingPageProvider().getBgLoadingTargetPage();
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            setDayNightChangedListener();
        }
        // Startup runs only when shouldStartApp allows it. On low-config devices it is handed to
        // FastCatExecutor, so it may still be running after the fragment has been added.
        if (AppConfigManager.getInstance().shouldStartApp(AppContextHolder.getContext())) {
            // 低配置设备上在后台线程执行启动逻辑
            if (PerformanceConfig.isLowConfig) {
                FastCatExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        UriRouter.getAppStartService().onAppStart();
                    }
                });
            } else {
                UriRouter.getAppStartService().onAppStart();
            }
        }
        super.onCreate(savedInstanceState);
        // Stored under KEY_SPLASH_INDEX_FRAGMENT so readers of the default cache see the same page
        // the fragment was given.
        AdSdkProvider.getDefaultCache().putInt("KEY_SPLASH_INDEX_FRAGMENT", bgLoadingTargetPage);
        StatusBarUtil.init(this);
        KMScreenBangsAdaptationUtil.displayScreenBang(this);
        KMScreenBangsAdaptationUtil.register(this);
        // The event name depends only on whether the network is available when the activity is
        // created.
        if (NetworkStateManager.isNetworkAvailable()) {
            AdEventStatistic.reportOnClick("launch_online_#_open");
        } else {
            AdEventStatistic.reportOnClick("launch_offline_#_open");
        }
        // commitAllowingStateLoss lets the add go through even if state has already been saved; in
        // that case the transaction is simply absent from the saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.loading_activity_main_view, SplashAdFragmentNew.newInstance(true, bgLoadingTargetPage), "SplashAdFragment")
                .commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back press (repeat count 0) is consumed and returns true, so back cannot
        // close the splash; repeats from a held key reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only fragments that are BaseProjectFragment receive the trim level; any other fragment
        // is skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseProjectFragment) {
                ((BaseProjectFragment) fragment).onTrimMemory(level);
            }
        }
    }

    @Override
    public void onSlidingPaneClosed() {
        AdEventStatistic.reportOnClick("swipeback_#_#_close");
    }


    /**
     * Does nothing while mNightShadowHelper is null, that is, until initKMNightShadow has assigned
     * it.
     */
    public void setDayNightChangedListener() {
        if (mNightShadowHelper != null) {
            mNightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {
                @Override
                public void onDayNightChanged(boolean isnight) {
                    setNightNavBarColor(isnight);
                }
            });
        }
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.loading_background_activity, null);
    }

    @Override
    public String getTitleBarName() {
        return null;
    }


    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataButton) {
        // A null view skips both the base listener and the network-diagnosis click handler.
        if (emptyDataButton == null) {
            return;
        }
        super.setEmptyViewListener(emptyDataButton);
        AdUtil.setNetDiagnosisClickListener(emptyDataButton.getNetDiagnosisButton(),  getClass().getSimpleName());
    }

    @Override
    public void setmLoadStatusLayout(KMLoadStatusView l) {
        // Assigns the field directly without calling super.
        mLoadStatusLayout = l;
    }

    @Override
    public boolean isGrayTheme() {
        return ConfigManager.getInstance().isGrayThemeEnabled();
    }

    @Override
    public void setNavigationBarColor() {
        // Repeats the navigation-bar and day/night setup that onCreate performs before super.
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }

    @Override
    public void initKMNightShadow() {
        mNightShadowHelper = KMNightShadowHelper.create(this, AdUtil.getNightShadowSetting());
    }

    @Override
    public void onRestart() {
        // Begin and end markers bracket super.onRestart so the instrumentation measures just that
        // call.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        // The monitor is told about the stop before super.onStop runs, mirroring activityStarted
        // in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void inject() {

    }

}
