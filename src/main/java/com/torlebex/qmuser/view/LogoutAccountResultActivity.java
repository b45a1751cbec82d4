/*
 * Shows the outcome of an account cancellation from three intent extras: "isSuccess",
 * "resultTitle" and "resultReason". createSuccessView only finds the views. initView fills them,
 * and it runs from getTitleBarName, so isSuccess is set only once the title is requested. On
 * success the button is shown, and back, exit and the button all lead to clickIKnow, which goes
 * home. On failure the button is hidden, and back and exit keep the base behavior.
 */
package com.torlebex.qmuser.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.NetworkUtil;

@NBSInstrumented
public class LogoutAccountResultActivity extends BaseUserActivity {

    public NBSTraceUnit _nbs_trace;
    public ImageView mIVResult;
    public TextView mTVResultTitle;
    public TextView mTVResultReason;
    public KMMainButton mBtnIKnow;

    /**
     * Read from the intent in initView; it stays false until getTitleBarName has run.
     */
    public boolean isSuccess;

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_activity_account_logout_result, null);

        findView(view);

        return view;
    }

    private void findView(View view) {
        mIVResult = (ImageView) view.findViewById(R.id.iv_result_icon);
        mTVResultTitle = (TextView) view.findViewById(R.id.tv_result_title);
        mTVResultReason = (TextView) view.findViewById(R.id.tv_result_reason);

        mBtnIKnow = (KMMainButton) view.findViewById(R.id.i_know);
        mBtnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickIKnow();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    private void initView() {
        Intent intent = getIntent();
        // A missing extra defaults to false, so the screen then shows the failure icon and title.
        isSuccess = intent.getBooleanExtra("isSuccess", false);

        mIVResult.setImageResource(isSuccess ? R.drawable.user_logout_success : R.drawable.user_logout_fail);
        mTVResultTitle.setText(intent.getStringExtra("resultTitle"));
        // The reason is rendered as HTML, so markup sent from the cancellation page is kept.
        mTVResultReason.setText(TextUtil.fromHtml(intent.getStringExtra("resultReason")));

        // GONE rather than INVISIBLE, so on failure the button takes no layout space.
        mBtnIKnow.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }


    @Override
    public String getTitleBarName() {
        // initView runs here because the title depends on isSuccess; it needs the views already
        // found in createSuccessView.
        initView();
        return getString(isSuccess ? R.string.setting_account_logout_apply : R.string.setting_account_not_logout);
    }


    @Override
    public boolean isActivityLoadingEnable() {
        // Loading is disabled and onLoadData is empty, since all content comes from the intent.
        return false;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void setExitSwichLayout() {
        // After a successful cancellation the exit action goes home through clickIKnow instead of
        // the default exit.
        if (isSuccess) {
            clickIKnow();
        } else {
            super.setExitSwichLayout();
        }
    }

    @Override
    public void onBackPressed() {
        if (isSuccess) {
            clickIKnow();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offline taps toast and stay on the screen, and rapid repeats are dropped by ClickGuard.
     * Because back also lands here on success, the user cannot leave this screen while offline.
     */
    public void clickIKnow() {
        if (!NetworkUtil.isNetworkConnected()) {
            SetToast.setToastStrShort(this, getString(R.string.net_request_error_retry));
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }

        LoginNavigator.goHome(this, 0);
    }

    @Override
    public void inject() {}

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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
