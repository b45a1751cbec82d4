/*
 * A screen that hosts the young-mode fragment and lets it handle back navigation first. The base
 * class is told to build a content view, which is inflated from the entrance layout. initData
 * marks the load status and places a YoungModelFragment, created with argument 1, into the
 * container. The reference is kept so that setExitSwichLayout can ask that fragment first. The
 * lifecycle overrides only wrap the superclass calls with tracing hooks.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;

import unnamed.RouteAnnotation;

@NBSInstrumented
@RouteAnnotation(host = "user", path = "/young-entrance")
public class YoungModelEntranceActivity extends BaseUserActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Set only in initData and null until then, which setExitSwichLayout checks.
     */
    private YoungModelFragment youngModelFragment;

    @Override
    public boolean isNeedLoadCreateView() {
        return true;
    }

    @Override
    public View createSuccessView() {
        // Inflated with no parent, so it is not attached here; the view is returned for the caller
        // to place.
        return LayoutInflater.from(this).inflate(R.layout.young_model_entrance_activity, null);
    }

    @Override
    public void initData() {
        notifyLoadStatus(2);
        // replace drops any fragment already in the container, and commitAllowingStateLoss lets
        // the swap run even after state was saved, at the cost that it may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.young_model_container, youngModelFragment = YoungModelFragment.create(1))
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void setExitSwichLayout() {
        // The fragment gets the first say: if it is added and reports that it handled the press,
        // the activity stays; otherwise the base exit behaviour runs.
        if (youngModelFragment != null && youngModelFragment.isAdded() && youngModelFragment.onBackPressed()) {
            return;
        }
        super.setExitSwichLayout();
    }

    @Override
    public void inject() {

    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
