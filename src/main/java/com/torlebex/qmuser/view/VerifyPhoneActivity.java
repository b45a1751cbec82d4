/*
 * Handles the phone-verification step on top of PhoneActivity: the phone field is prefilled from
 * VerifyPhoneViewModel and locked, the user enters a code, and confirm sends the phone and code to
 * verifyPhoneCode. initViewModel must assign phoneViewModel before the base class or initView call
 * getPhoneViewModel. When the view model reports a successful bind, the bind-result page opens
 * with the entered code. An EventBus subscription, registered in onCreate and removed in
 * onDestroy, lets one event type finish the screen and another supply a token for resending the
 * captcha.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.viewmodel.PhoneViewModel;
import com.torlebex.qmuser.viewmodel.VerifyPhoneViewModel;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.EventBus;
import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;
import unnamed.Subscribe;
import unnamed.EventMessage4;
import unnamed.NetworkUtil;

@NBSInstrumented
public class VerifyPhoneActivity extends PhoneActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Assigned in initViewModel and returned by getPhoneViewModel; it is null until then.
     */
    public VerifyPhoneViewModel phoneViewModel;

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_verify_phone, null);
        findView(view);
        view.findViewById(R.id.confirm_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onConfirmClicked();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initView();
        return view;
    }

    @Override
    public void dataBinding() {
        super.dataBinding();
        phoneViewModel.getBindSuccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                // Guards against a null value before unboxing; false or null leaves the screen
                // unchanged.
                if (isSuccess != null && isSuccess) {
                    LoginNavigator.openBindResult(VerifyPhoneActivity.this, mEditTextVercode.getText().toString());
                }
            }
        });
    }

    @Override
    public String getCheckedPhone() {
        // Reads the phone number from the view model, since the locked field shows the hint phone
        // rather than the number that is checked.
        return getPhoneViewModel().getCurrentPhone();
    }

    @Override
    public PhoneViewModel getPhoneViewModel() {
        return phoneViewModel;
    }

    @Override
    public void initViewModel() {
        phoneViewModel = new ViewModelProvider(VerifyPhoneActivity.this).get(VerifyPhoneViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        // This type is passed to sendEncryptedCaptcha when a captcha token event arrives.
        super.sendCaptchaType = "2";
        super.mEditTextPhone.setText(getPhoneViewModel().getHintPhone());
        // Disabling the field and hiding its clear button keep the user from changing the number
        // being verified.
        super.mEditTextPhone.setEnabled(false);
        super.mPhoneClear.setVisibility(View.GONE);
        setEnableVerCodeStatus(true);
        StatisticsEventTracker.trackClick("changephone1_#_#_open");
    }

    public void onConfirmClicked() {
        if (!ClickGuard.isBlocked()) {
            InputKeyboardUtils.hideKeyboard(super.mEditTextPhone);
            // A missing network shows a toast and sends nothing; otherwise the request is sent and
            // the loading view is added only afterwards.
            if (!NetworkUtil.isNetworkAvailable()) {
                SetToast.setToastStrShort(this, getString(R.string.net_request_error_retry));
                return;
            }
            getPhoneViewModel().verifyPhoneCode(getPhoneViewModel().getCurrentPhone(), super.mEditTextVercode.getText().toString());
            LoadingViewManager.addLoadingView(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Checking first avoids registering twice; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe()
    public void onEventMainThread(EventMessage4 message) {
        switch (message.getEventType()) {
            case 327685:
                finish();
                break;
            case 327686:
                if (getLocalClassName() != null) {
                    // Only runs when this activity is the top one, so a captcha token event starts
                    // a resend only from the screen in front of the user.
                    if (getLocalClassName().equals(AppManager.getInstance().getTopActivity().getLocalClassName())) {
                        String capToken = message.getData().toString();
                        getPhoneViewModel().sendEncryptedCaptcha(getCheckedPhone(), capToken, sendCaptchaType, "0");
                    }
                }
                break;
            default:
                break;
        }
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
