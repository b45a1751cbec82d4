/*
 * A phone and SMS-code verification screen whose success path calls exitYoungMode. It reuses the
 * PhoneActivity form: getPhoneViewModel and getCheckedPhone hand the base class the exit view
 * model and its stored phone, so captcha sending and checks use that phone rather than the typed
 * text. The send button checks the phone status and the confirm button submits the code. The
 * bind-success LiveData decides the outcome: on true it leaves young mode, opens login and closes
 * this screen; otherwise it shows a toast. An event bus subscription, registered in onCreate and
 * removed in onDestroy, lets events close this screen or trigger a captcha resend.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.viewmodel.PhoneViewModel;
import com.torlebex.qmuser.viewmodel.YoungModelExitViewModel;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.ClickGuard;
import unnamed.EventBus;
import unnamed.EventMessage4;
import unnamed.LoginNavigator;
import unnamed.NetworkUtil;
import unnamed.StatisticsEventTracker;
import unnamed.Subscribe;

@NBSInstrumented
public class YoungModelExitActivity extends PhoneActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in initViewModel; initView and both actions dereference it, so initViewModel must
     * run before createSuccessView.
     */
    private YoungModelExitViewModel youngModelExitViewModel;

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.young_model_exit_activity, null);
        findView(view);

        view.findViewById(R.id.tv_bind_msg_phone_vercode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Fast repeat taps are dropped, and the exit hook still runs so enter and exit
                // stay paired; the confirm button below uses the same guard.
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                sendMessageVerifyCode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.confirm_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                onCheckVerifyCode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initView();
        return view;
    }

    @Override
    public void initViewModel() {
        youngModelExitViewModel = new ViewModelProvider(this).get(YoungModelExitViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        mEditTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit hides the clear icon, including the setText at the end of initView,
                // because this watcher is attached before that call.
                getClearPhoneImageView().setVisibility(View.GONE);
            }
        });
        mEditTextVercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The main button is enabled only while the code field holds at least one
                // character; for example, deleting the last digit disables it.
                if (s.length() == 0) {
                    mMainButton.setEnabled(false);
                } else {
                    mMainButton.setEnabled(true);
                }
            }
        });
        // Observed with this activity as owner, so updates arrive only while it is started, and
        // the observer is removed on destroy.
        youngModelExitViewModel.getBindSuccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value is treated as failure, the same as false.
                if (aBoolean != null && aBoolean) {
                    youngModelExitViewModel.exitYoungMode();
                    LoginNavigator.openLogin(YoungModelExitActivity.this, 0);
                    // openLogin is called before finish, and the toast and tracking still run
                    // afterwards because finish only schedules the close.
                    finish();

                    SetToast.setToastStrShort(YoungModelExitActivity.this, getString(R.string.young_model_closed));

                    StatisticsEventTracker.trackClick("teenager_settings_quit_click");

                } else {
                    SetToast.setToastIntShort(YoungModelExitActivity.this, R.string.young_model_close_description);
                }
            }
        });
        // Prefills the phone field from the view model's hint, although the checks use
        // getCurrentPhone and not this text.
        mEditTextPhone.setText(youngModelExitViewModel.getHintPhone());
    }

    /**
     * Returns false and shows a retry toast when offline; both button actions stop on false.
     */
    private boolean checkNetWorkEnable() {
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(this, getString(R.string.net_request_error_retry));
            return false;
        }
        return true;
    }

    public void sendMessageVerifyCode() {
        if (!checkNetWorkEnable()) {
            return;
        }
        InputKeyboardUtils.hideKeyboard(mEditTextPhone);
        // The phone status is checked only when young mode is enabled; otherwise no request is
        // made and only a toast appears.
        if (youngModelExitViewModel.isYoungModeEnabled()) {
            checkPhoneStatus(getCheckedPhone());
        } else {
            SetToast.setToastStrShort(YoungModelExitActivity.this, getString(R.string.login_have_sent_captcha));
        }
    }

    public void onCheckVerifyCode() {
        if (!checkNetWorkEnable()) {
            return;
        }
        // Sends the view model's current phone with the typed code as is; no emptiness or length
        // check happens here.
        youngModelExitViewModel.verifyPhoneCode(getCheckedPhone(), mEditTextVercode.getEditableText().toString());
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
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
    public void inject() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after event bus registration, so both fall
        // inside the create trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The guard skips register when this instance is already registered; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Subscribe
    public void onEventMainThread(EventMessage4 eventMessage) {
        // Only these two event types are handled and all others are ignored; 327685 simply closes
        // this screen.
        switch (eventMessage.getEventType()) {
            case 327685:
                finish();
                break;
            case 327686:
                // Only the activity on top of the stack resends the captcha
                if (getLocalClassName() != null && getLocalClassName().equals(AppManager.getInstance().getTopActivity().getLocalClassName())) {
                    // The event data's string form becomes the verify argument, sent with the
                    // inherited sendCaptchaType and a fixed "0".
                    String verify = eventMessage.getData().toString();
                    getPhoneViewModel().sendEncryptedCaptcha(getCheckedPhone(), verify, sendCaptchaType, "0");
                }
                break;
        }
    }

    @Override
    public PhoneViewModel getPhoneViewModel() {
        // Hands the exit view model to the base class as its PhoneViewModel, so inherited captcha
        // calls such as sendEncryptedCaptcha go to the same instance.
        return youngModelExitViewModel;
    }

    @Override
    public String getCheckedPhone() {
        return youngModelExitViewModel.getCurrentPhone();
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy; the check skips the call if registration never
        // happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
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
