/*
 * Lets the user apply to close the account, reusing the phone-verification layout with the bound
 * phone shown read-only and a code input enabled. Confirming sends the current phone and the typed
 * code to LogoutAccountViewModel, and the LiveData observed in dataBinding turns the reply into
 * tracking events, a logout on status "1", a result screen or an error toast. A code arriving over
 * EventBus is passed to the phone view model to request a captcha, using the sendCaptchaType set
 * in initView. The activity registers with EventBus in onCreate and unregisters in onDestroy.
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
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.response.LogoutResultResponse;
import com.torlebex.qmuser.viewmodel.LogoutAccountViewModel;
import com.torlebex.qmuser.viewmodel.PhoneViewModel;
import com.torlebex.qmuser.viewmodel.VerifyPhoneViewModel;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.AccountInfo;
import unnamed.ClickGuard;
import unnamed.EventBus;
import unnamed.EventMessage4;
import unnamed.LoginManager;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;
import unnamed.Subscribe;

/**
 * 账号注销
 */
@NBSInstrumented
public class ApplyLogoutAccountActivity extends PhoneActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in initViewModel and returned by getPhoneViewModel, so it stays null until
     * initViewModel has run.
     */
    public VerifyPhoneViewModel phoneViewModel;
    public LogoutAccountViewModel mLogoutAccountViewModel;


    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.user_activity_verify_phone, null);
        // findView gets the root before initView runs, since initView configures mMainButton,
        // mEditTextPhone and mPhoneClear.
        findView(rootView);
        rootView.findViewById(R.id.confirm_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onConfirmClicked();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initView();
        return rootView;
    }

    @Override
    public void dataBinding() {
        super.dataBinding();
        // The provider scopes the view model to this activity, so a recreated activity observes
        // the same instance and its LiveData.
        mLogoutAccountViewModel = new ViewModelProvider(this).get(LogoutAccountViewModel.class);
        mLogoutAccountViewModel.getLogoutResultLiveData().observe(this, new Observer<LogoutResultResponse>() {
            @Override
            public void onChanged(@Nullable LogoutResultResponse result) {
                // A null reply is dropped without any message to the user.
                if (result != null) {
                    if (result.getData() != null) {
                        LogoutResultResponse.Data data = result.getData();
                        // Only the exact string "1" counts as success; any other value, including
                        // a null status, takes the failure branch.
                        boolean status = "1".equals(data.getStatus());
                        if (status) {//注销成功
                            StatisticsEventTracker.trackClick("cancelaccount_#_confirm_succeed");
                            AccountInfo.onLogoutSuccess();
                        } else {//失败
                            StatisticsEventTracker.trackClick("cancelaccount_#_confirm_fail");
                        }
                        // The result screen opens for both outcomes, carrying the flag together
                        // with the reply's info and detail texts.
                        LoginNavigator.showLogoutResult(ApplyLogoutAccountActivity.this, status, data.getInfo(), data.getDetail());
                    } else {
                        // Without data, the reply's error detail is shown as a toast; if errors is
                        // also null, nothing is shown.
                        BaseResponse.Errors errors = result.errors;
                        if (errors != null) {
                            SetToast.setToastStrShort(ApplyLogoutAccountActivity.this, errors.getDetail());
                        }
                    }
                }
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        StatisticsEventTracker.trackClick("cancelaccountphone_#_#_open");
        mMainButton.setText(getString(R.string.setting_account_logout_btn_tips));
        // Stored for onEventMainThread, which passes it along when requesting a captcha.
        sendCaptchaType = "2";
        // Fills the field with the hint phone and locks it, while requests use getCurrentPhone
        // instead of this displayed text.
        mEditTextPhone.setText(getPhoneViewModel().getHintPhone());
        mEditTextPhone.setEnabled(false);
        mPhoneClear.setVisibility(View.GONE);
        setEnableVerCodeStatus(true);
    }

    /**
     * 确认注销事件
     */
    public void onConfirmClicked() {
        // A repeated fast tap returns before the keyboard is hidden or any request is sent.
        if (ClickGuard.isFastClick()) {
            return;
        }
        InputKeyboardUtils.hideKeyboard(this.mEditTextPhone);
        // When the network check fails, a retry toast is shown and no request is made.
        if (!LoginManager.isNetworkAvailable()) {
            SetToast.setToastStrShort(ApplyLogoutAccountActivity.this, getString(R.string.net_request_error_retry));
            return;
        }
        mLogoutAccountViewModel.verifyAndLogout(getPhoneViewModel().getCurrentPhone(), "0", mEditTextVercode.getText().toString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps onCreate from registering this activity twice.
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

    @Subscribe
    public void onEventMainThread(EventMessage4 event) {
        // Only event type 327686 is handled; every other event is ignored.
        if (327686 == event.getEventType()) {
            // only the activity on top handles the received code
            if (!getLocalClassName().equals(AppManager.getInstance().getTopActivity().getLocalClassName())) {
                return;
            }
            // The payload is read through toString, so getData must not return null for this event
            // type.
            String code = event.getData().toString();
            getPhoneViewModel().sendEncryptedCaptcha(getCheckedPhone(), code, sendCaptchaType, "0");
        }
    }

    @Override
    public String getCheckedPhone() {
        return getPhoneViewModel().getCurrentPhone();
    }

    @Override
    public PhoneViewModel getPhoneViewModel() {
        return phoneViewModel;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.setting_account_logout_apply);
    }

    @Override
    public void initViewModel() {
        phoneViewModel = new ViewModelProvider(this).get(VerifyPhoneViewModel.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
}
