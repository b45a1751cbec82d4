/*
 * Full-screen launch screen registered at /loading that hands the startup sequence to a
 * HomeStartupFlow presenter. onCreate finishes at once when the activity was only brought back to
 * the front of a running task. Otherwise it prepares the status bar and notch handling and starts
 * the presenter's flow with the launch intent. The presenter is created lazily by getPresenter and
 * shared by onCreate and launchPresenterFlow. resumeReported makes the first-resume report happen
 * once across both report methods.
 */
package com.km.app.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenBangsAdaptationUtil;
import com.xk.qreader.R;

import unnamed.ThemeManager;
import unnamed.StatusBarUtil;
import unnamed.AppLogger2;
import unnamed.AppConfigStore;
import unnamed.HomeStartupFlow;
import unnamed.FeatureSwitch2;
import unnamed.RouteAnnotation;

@RouteAnnotation(path = "/loading", host = "main")
@NBSInstrumented
public class LoadingActivity extends BaseAppActivity {
    /**
     * Created on the first getPresenter call; launchPresenterFlow can build it even if onCreate
     * returned early.
     */
    private HomeStartupFlow presenter;
    private boolean resumeReported = false;

    public NBSTraceUnit _nbs_trace;

    @Override
    public boolean isPushStartEnable() {
        return false;
    }

    @Override
    public void initKMNightShadow() {
        // The night shadow is applied only when the theme type is 3; every other theme skips the
        // base setup.
        if (ThemeManager.getInstance().getThemeType() == 3) {
            super.initKMNightShadow();
        }
    }

    public HomeStartupFlow getPresenter() {
        if (presenter == null) {
            presenter = new HomeStartupFlow(this);
        }
        return presenter;
    }


    @Override
    public void showDialog() {

    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }


    @Override
    public boolean isBavBarInterestedToDayNight() {
        return false;
    }

    @Override
    public boolean isSetActivityBackground() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        Window window = getWindow();
        // Full-screen is requested before super.onCreate, so the window flag is in place before
        // the base class builds the content.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        LogCat.d("splashAD===>", "LoadingActivity oncreate");

        // When the launch is skipped, the activity finishes and the instrumentation end call is
        // still made before returning.
        if (shouldSkipSplash(getIntent())) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        StatusBarUtil.makeStatusBarTransparent(this);
        KMScreenBangsAdaptationUtil.displayScreenBang(this);
        KMScreenBangsAdaptationUtil.register(this);
        // The flow receives the launch intent as delivered, including any data URI.
        getPresenter().startFlow(getIntent());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initSubStatusBar() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fresh back press (repeat count 0) is consumed, so startup cannot be left this way;
        // auto-repeat events of a held key still reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public boolean isGrayTheme() {
        return AppConfigStore.getInstance().isGrayModeEnabled();
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this)
                .inflate(R.layout.loading_activity, null);
    }

    @Override
    public void onLoadData() {
        // When the switch is on, a report is posted to the decor view 100 ms after loading begins.
        if (FeatureSwitch2.isEnabled(this, "exception.safemode.loadingCrash")) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger2.report("test crash: loading open crash");
                }
            }, 100);

        }
    }

    public final boolean shouldSkipSplash(Intent intent) {
        // The second part requires a null data URI, so the query-parameter check always holds when
        // the result is true. The method returns true only for a non-null intent with no data,
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT set, and more than one activity tracked by AppManager.
        // Example: any intent that carries a data URI returns false, whatever its flags.
        return (intent == null || intent.getData() == null || !TextUtil.isNotEmpty(intent.getData().getQueryParameter("param")))
                && intent != null && intent.getData() == null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && AppManager.getInstance().getActivityCount() > 1;

    }

    @Override
    public void inject() {

    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * 开始启动流程
     */
    public void launchPresenterFlow() {
        // Delegates to checkStart on the lazily created presenter.
        getPresenter().checkStart();
    }

    public void reportFirstResume() {
        // Shares resumeReported with reportFirstResumeOnce, so only the first call of either
        // method sends the resume-end mark.
        if (!resumeReported) {
            resumeReported = true;
            NBSAppAgent.setCustomOnResumeEndIns(LoadingActivity.class.getName());
        }
    }

    public void reportFirstResumeOnce() {
        if (!resumeReported) {
            resumeReported = true;
            NBSAppAgent.setCustomOnResumeEndIns(LoadingActivity.class.getName());
        }
    }
}
