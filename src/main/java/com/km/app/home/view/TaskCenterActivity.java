/*
 * Shows a task center as a fragment and controls how the user leaves it. inject and onNewIntent
 * copy the AN and FROM_TYPE extras into fields only when AN is present, and they are exposed
 * through getAn and getFromType, with clearAn dropping AN. onLoadData replaces fl_container with a
 * fresh TaskCenterFragment whose flag depends on whether the stored web type is 0. The back key
 * and the title bar's left button both go through exit, which reopens the matching home page when
 * no home is alive and fewer than two activities remain. Each resume asks the account service to
 * show a bonus dialog.
 */
package com.km.app.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.taskcenter.TaskCenterFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

import unnamed.AccountService;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.PageRouter;

/**
 * 任务中心Activity
 */

@NBSInstrumented
public class TaskCenterActivity extends BaseAppActivity {

    public boolean shouldShowBonus;

    /**
     * Set from the AN extra; stays null until an intent carrying AN arrives, and clearAn resets
     * it.
     */
    public String an;

    /**
     * Updated only together with an, so an intent with FROM_TYPE but no AN leaves it unchanged.
     */
    public String fromType;

    public TaskCenterFragment taskCenterFragment;

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so leaving goes through exit rather than the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void exit() {
        // Example: mode 0, no HomeActivity alive and an activity count of 1 opens the home page
        // and then finishes; a count of 2, or a live HomeActivity, just finishes. Mode 1 does the
        // same with HomeYoungActivity and the young home page.
        int young = DeviceConfigStore.getInstance().getYoungModel(MainApplication.getContext());
        if (young == 0) {
            if (!AppManager.getInstance().hasActivity(HomeActivity.class) && AppManager.getInstance().getActivityCount() < 2) {
                PageRouter.toHomePage(TaskCenterActivity.this);
                finish();
            } else {
                finish();
            }
        } else if (young == 1) {
            if (!AppManager.getInstance().hasActivity(HomeYoungActivity.class) && AppManager.getInstance().getActivityCount() < 2) {
                PageRouter.toYoungHomePage(TaskCenterActivity.this, false, 0);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void inject() {
        if (getIntent() != null) {
            // FROM_TYPE is read only when AN exists, and getStringExtra yields null if it is
            // absent.
            if (getIntent().hasExtra("AN")) {
                an = getIntent().getStringExtra("AN");
                fromType = getIntent().getStringExtra("FROM_TYPE");
            }
        }
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.task_center_activity, null);
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
        // Each call builds a new fragment and replace swaps out any previous one in fl_container,
        // so reloading does not stack fragments; the argument is true only when the stored web
        // type is 0.
        taskCenterFragment = TaskCenterFragment.newInstance(AppConfigStore.getInstance().getWebType(MainApplication.getContext()) == 0);
        getSupportFragmentManager().beginTransaction()
                .replace(com.xk.qreader.R.id.fl_container, taskCenterFragment)
                .commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the original intent after onNewIntent, so the new extras are
        // copied here; otherwise a reused instance would keep the old AN.
        if (intent != null && intent.hasExtra("AN")) {
            an = intent.getStringExtra("AN");
            fromType = intent.getStringExtra("FROM_TYPE");
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // Runs on every resume, so the bonus dialog request repeats each time the page returns to
        // the foreground; it is skipped when no account service is available.
        AccountService accountService = AdManager2.getAccountService();
        if (accountService != null) {
            accountService.showGetBonusDialog(this, "welfare");
        }
        NBSAppInstrumentation.activityResumeEndIns();

    }

    public void clearAn() {
        if (an != null) {
            an = null;
        }
    }

    public String getFromType() {
        return fromType;
    }

    public String getAn() {
        return an;
    }

    @Override
    public void setTitleBtnListener() {
        // Wired only if the base class provides a title bar view; the left click shares exit with
        // the back key and the right click does nothing.
        if (getTitleBarView() != null) {
            getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onLeftClick(View v) {
                    exit();
                }

                @Override
                public void onRightClick(View v, int menu_size) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before the base call, mirroring onStart, which
        // reports the start before super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    public NBSTraceUnit _nbs_trace;
}
