/*
 * Entry activity for payment callbacks. onCreate and onNewIntent pass each arriving intent to a
 * WXAPIEventHandlerImpl bound to this activity, which does the parsing and result handling. The
 * base-class hooks for injection, data loading, success view and title bar are overridden to do
 * nothing or to return false or null. The other lifecycle methods only add performance tracing
 * around the superclass calls.
 */
package com.xm.freader.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.km.pay.weixin.WXAPIEventHandlerImpl;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmuser.base.BaseUserActivity;

@NBSInstrumented
public class WXPayEntryActivity extends BaseUserActivity {

    public WXAPIEventHandlerImpl handler;
    public NBSTraceUnit traceUnit;

    @Override
    public void inject() {
    }

    /**
     * Creates the handler lazily on first use, so onCreate and onNewIntent share one instance. The
     * public field stays null until this has run.
     */
    public WXAPIEventHandlerImpl getHandler() {
        if (handler == null) {
            handler = new WXAPIEventHandlerImpl(this);
        }
        return handler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        getHandler().handleIntent(getIntent());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes straight to the handler without setIntent, so getIntent() still
        // returns the launching intent.
        getHandler().handleIntent(intent);
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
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

    /**
     * No content view or title is supplied here; the activity only relays intents to the handler.
     */
    @Nullable
    @Override
    public View createSuccessView() {
        return null;
    }

    @Override
    public String getTitleBarName() {
        return null;
    }
}
