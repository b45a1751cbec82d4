/*
 * Binds a phone number to the account by having the user type the SMS code sent to it. onStart
 * reads the number from the intent and shows it masked. initData creates the two activity-scoped
 * ViewModels, wires the code view and the resend link, then registers LiveData observers in
 * initObserve. Typing the full code calls bindPhoneViewModel.bindPhone, whose result either
 * finishes the screen with RESULT_OK or opens an account-merge dialog. Resending runs
 * requestVerifyCode, then a captcha check, then either the captcha dialog or a direct send.
 * timerTips is both the countdown label and the resend link, and setTimerEnabled switches it
 * between those roles.
 */
package com.torlebex.qmuser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.model.entity.MergeAccountDataEntity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.response.BindResponse;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.shumei.SMCaptchaDialog;
import com.torlebex.qmuser.ui.dialog.BindAccountMergeDialog;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;
import com.torlebex.qmuser.viewmodel.BindPhoneViewModel;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.List;
import java.util.Locale;

import unnamed.ClickGuard;
import unnamed.PhoneEncryptor;
import unnamed.EventSender;
import unnamed.CaptchaDialogHelper;
import unnamed.StatisticsEventTracker;
import unnamed.BindAccountListener;
import unnamed.AppContextHolder;
import unnamed.LoginRequest;
import unnamed.EventMessage4;
import unnamed.AccountInfo;
import unnamed.NetworkUtil;

@NBSInstrumented
public class BindVerifyCodeInputActivity extends BaseUserActivity {

    /**
     * Status passed to notifyBindResult when the merge dialog reports failure; both success paths
     * pass "1" instead.
     */
    private static final String EVENT_MESSAGE_BIND_FAIL_STATUS = "0";

    /**
     * 验证码输入
     */
    public VerificationCodeView verificationCodeView;
    /**
     * Shows the masked number, e.g. "12345678901" is displayed as "123****8901".
     */
    public TextView securityPhone;
    /**
     * Its orientation becomes vertical when the masked number wraps onto more than one line.
     */
    public LinearLayout securityPhoneLayout;
    /**
     * Disabled and grey while a countdown or request is running; clickable only after
     * setTimerEnabled(true).
     */
    public TextView timerTips;
    /**
     * Hidden with INVISIBLE rather than GONE, so it keeps its space and the layout does not jump
     * when it appears.
     */
    public TextView errorTips;
    /**
     * Plain number from EXTRA_PHONE_NUMBER, set in onStart; used for the resend check, the bind
     * request and saving to AccountInfo.
     */
    public String phoneNumber;
    /**
     * Assigned in initDialog; the back arrow and the back key use it to close an open dialog
     * before leaving the screen.
     */
    public KMDialogHelper dialogHelper;
    public LoginViewModel loginViewModel;
    public BindPhoneViewModel bindPhoneViewModel;
    public NBSTraceUnit traceUnit;
    //绑定来源，为空时默认 "1"
    public String bindFrom = "";
    //绑定结果回调标识
    public String bindCallback = "";

    @Override
    public void inject() {

    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.verify_code_input_activity, null);
        verificationCodeView = view.findViewById(R.id.input_verify_code);
        securityPhoneLayout = view.findViewById(R.id.security_phone_layout);
        securityPhone = view.findViewById(R.id.security_phone);
        errorTips = view.findViewById(R.id.error_tips);
        timerTips = view.findViewById(R.id.timer_tips);
        // Registers the code view for this activity's lifecycle events.
        getLifecycle().addObserver(verificationCodeView);
        return view;
    }

    @Override
    public void setTitleBtnListener() {
        getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                // An open dialog, such as the merge dialog, is closed first; only with none shown
                // does the back arrow run setExitSwichLayout, hide the keyboard and log the click.
                if (dialogHelper.isDialogShow()) {
                    dialogHelper.dismissLastShowDialog();
                } else {
                    setExitSwichLayout();
                    InputKeyboardUtils.hideKeyboard(verificationCodeView);
                    StatisticsEventTracker.track("bindverification_navibar_back_click");
                }
            }

            @Override
            public void onRightClick(View view, int btnType) {

            }
        });
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        this.dialogHelper = dialogHelper;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void initData() {
        StatisticsEventTracker.track("bindverification_#_#_open");
        bindFrom = getIntent().getStringExtra("EXTRA_BIND_FROM");
        if (TextUtils.isEmpty(bindFrom)) {
            bindFrom = "1";
        }
        // May be null; the isEmpty check in notifyBindResult covers that case.
        bindCallback = getIntent().getStringExtra("EXTRA_BIND_CALLBACK");
        // Both ViewModels are scoped to this activity, so their LiveData outlives configuration
        // changes and the observers in initObserve see later values.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        bindPhoneViewModel = new ViewModelProvider(this).get(BindPhoneViewModel.class);
        // Starts the code view's countdown on entry and disables the resend link until
        // onTimerFinish enables it again.
        resetCountdown();
        verificationCodeView.setOnInputListener(new VerificationCodeView.OnInputListener() {
            @Override
            public void onComplete(@NonNull String content) {
                StatisticsEventTracker.track("bindverification_#_phonebind_request");
                // Sends the plain number and the typed code with an empty third argument; the
                // result arrives through getBindResultLiveData or getErrorLiveData.
                bindPhoneViewModel.bindPhone(phoneNumber, content, "");
            }

            @Override
            public void onChanged() {
                // Any edit hides an earlier error message.
                toggleErrorTips(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 45300 ms left gives 45300 / 1000 = 45, so the label reads "45秒后重新获取".
                // Passing false keeps the link disabled. Locale.US keeps the digits in ASCII.
                updateTimerText(timerTips, String.format(Locale.US, "%d秒后重新获取", millisUntilFinished / 1000), false);
            }

            @Override
            public void onTimerFinish() {
                // Countdown is over: the label changes and true enables the link.
                updateTimerText(timerTips, "重新获取验证码", true);
            }
        });

        timerTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Context context = view.getContext();
                // ClickGuard drops rapid repeat taps; every early return calls onClickEventExit to
                // pair with onClickEventEnter.
                if (ClickGuard.isFastClick() || context == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                //检测网络可用性
                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrShort(BindVerifyCodeInputActivity.this, view.getContext().getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                InputKeyboardUtils.hideKeyboard(verificationCodeView);
                // When AccountInfo refuses a new request for this source and phone number, only a
                // "already sent" toast is shown.
                if (AccountInfo.canRequestCaptcha(getSourceType(), phoneNumber)) {
                    StatisticsEventTracker.track("bindverification_#_getverification_click");
                    // requestVerifyCode disables the link only once encryption has produced a
                    // value.
                    requestVerifyCode();
                } else {
                    SetToast.setToastStrShort(BindVerifyCodeInputActivity.this, context.getString(R.string.login_have_sent_captcha));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Must run after both ViewModels are created above, because the observers dereference
        // them.
        initObserve();
    }

    public final void initObserve() {
        // Result of checkCaptcha. isOpen "1" shows the captcha dialog first; any other value sends
        // the code directly with the fixed default value as its second argument.
        loginViewModel.getCaptchaDataLiveData().observe(this, new Observer<CaptchaResponse.Data>() {
            @Override
            public void onChanged(@Nullable CaptchaResponse.Data captcha) {
                if (captcha == null) {
                    return;
                }
                if ("1".equals(captcha.getIsOpen())) {
                    showCaptcha(phoneNumber);
                } else {
                    //发送验证码
                    sendVerifyCode(phoneNumber, "20180817160958967672365a4t3bf655");
                }
            }
        });
        loginViewModel.getErrorMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Any LoginViewModel error restarts the code view's countdown and keeps the link
                // disabled.
                resetCountdown();
            }
        });

        loginViewModel.getCaptchaStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Any posted status, null included, enables the link again.
                setTimerEnabled(true);
            }
        });
        loginViewModel.getCaptchaMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Shows the server message when there is one, otherwise a generic retry string,
                // then enables the link so the user can try again.
                if (TextUtil.isNotEmpty(message)) {
                    SetToast.setToastStrShort(BindVerifyCodeInputActivity.this, message);
                } else {
                    SetToast.setToastStrShort(BindVerifyCodeInputActivity.this, getString(R.string.get_verify_code_error_retry));
                }
                setTimerEnabled(true);
                StatisticsEventTracker.track("bindverification_#_getverification_fail");
            }
        });

        //手机绑定结果返回
        bindPhoneViewModel.getBindResultLiveData().observe(this, new Observer<BindResponse>() {
            @Override
            public void onChanged(@Nullable BindResponse bindResponse) {
                // Removed before the null check, so the loading view also goes away on an empty
                // response.
                LoadingViewManager.removeLoadingView();
                if (bindResponse == null || bindResponse.getData() == null) {
                    return;
                }
                //绑定信息成功
                if ("1".equals(bindResponse.getData().getStatus())) {
                    SetToast.setToastStrLong(BindVerifyCodeInputActivity.this, bindResponse.getData().getTitle());
                    // Records whether the bound number is empty, then stores the number itself.
                    AccountInfo.setPhoneEmpty(TextUtils.isEmpty(phoneNumber));
                    AccountInfo.setPhone(phoneNumber);
                    EventMessage4.sendEvent(327685);
                    notifyBindResult("1");
                    finishBind();
                    StatisticsEventTracker.track("bindverification_#_phonebind_succeed");
                } else {
                    //绑定信息需要合并
                    getDialogHelper().addAndShowDialog(BindAccountMergeDialog.class);
                    MergeAccountDataEntity mergeAccountDataEntity = new MergeAccountDataEntity(bindResponse.getData().getWarning_info(), bindResponse.getData().getCountdown());
                    mergeAccountDataEntity.setType(bindResponse.getData().getType());
                    mergeAccountDataEntity.setBind_type("1");
                    mergeAccountDataEntity.setBind_code(bindResponse.getData().getBind_code());
                    mergeAccountDataEntity.setBind_uid(bindResponse.getData().getBind_uid());
                    getDialogHelper().getDialog(BindAccountMergeDialog.class).setData(mergeAccountDataEntity);
                    // Failure broadcasts "0" but keeps this screen open; success broadcasts "1"
                    // and finishes; cancel clears the typed code for a new attempt.
                    getDialogHelper().getDialog(BindAccountMergeDialog.class).setBindAccountListener(new BindAccountListener() {
                        @Override
                        public void onFail() {
                            notifyBindResult(EVENT_MESSAGE_BIND_FAIL_STATUS);
                            StatisticsEventTracker.track("bindverification_#_phonebind_fail");
                        }

                        @Override
                        public void onSuccess() {
                            notifyBindResult("1");
                            StatisticsEventTracker.track("bindverification_#_phonebind_succeed");
                            finishBind();
                        }

                        @Override
                        public void onCancel() {
                            clearCode();
                        }
                    });
                }
            }
        });
        bindPhoneViewModel.getErrorLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // A failed bind shows any message and clears the code so the user can type it
                // again; the link state is left unchanged.
                LoadingViewManager.removeLoadingView();
                if (TextUtil.isNotEmpty(msg)) {
                    SetToast.setToastStrShort(BindVerifyCodeInputActivity.this, msg);
                }
                clearCode();
                StatisticsEventTracker.track("bindverification_#_phonebind_fail");
            }
        });
        bindPhoneViewModel.getLoginErrorLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // Uses the application context and a fixed message, and ignores the msg argument.
                SetToast.setToastStrShort(AppContextHolder.getContext(), "网络异常");
                LoadingViewManager.removeLoadingView();
            }
        });
    }


    /**
     * Fixed source type shared by AccountInfo.canRequestCaptcha and encryptAndSendCaptcha.
     */
    public final String getSourceType() {
        return "1";
    }

    /**
     * 发送验证码
     */
    @SuppressLint("CheckResult")
    public final void requestVerifyCode() {
        // Each early exit enables the link again so the user can retry.
        if (loginViewModel == null) {
            setTimerEnabled(true);
            return;
        }
        //检测网络可用性
        if (!NetworkUtil.isNetworkAvailable()) {
            setTimerEnabled(true);
            SetToast.setToastStrShort(BindVerifyCodeInputActivity.this, getString(R.string.net_error));
            return;
        }
        // Only numbers that pass TextUtil.isMobile are encrypted. The callback delivers the result
        // asynchronously, one entry per input number.
        if (TextUtil.isMobile(phoneNumber)) {
            PhoneEncryptor.encrypt(new String[]{phoneNumber}, new EncryptCallback() {
                @Override
                public void onResult(@NonNull List<String> list) {
                    // An empty list or an empty first entry returns without sending and without
                    // changing the link state.
                    if (list.size() == 0) {
                        return;
                    }
                    String phoneEncrypt = list.get(0);
                    if (TextUtil.isEmpty(phoneEncrypt)) {
                        return;
                    }
                    // The link is disabled only here, just before checkCaptcha; its answer reaches
                    // the getCaptchaDataLiveData observer.
                    setTimerEnabled(false);
                    UserEntity userEntity = new UserEntity();
                    userEntity.setEncryptPhone(phoneEncrypt);
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.create(userEntity);
                    loginViewModel.checkCaptcha(loginRequest, "verification_#_getverification_fail");
                }
            });
        } else {
            setTimerEnabled(true);
            SetToast.setToastStrShort(BindVerifyCodeInputActivity.this, getString(R.string.login_please_enter_phone));
        }
    }

    public final void clearCode() {
        if (verificationCodeView != null) {
            verificationCodeView.clearInput();
        }

    }

    @SuppressLint("CheckResult")
    public final void sendVerifyCode(@NonNull String encryptPhone, String ride) {
        if (loginViewModel == null) {
            return;
        }
        // A null or empty ride falls back to the same default constant. The last argument uses the
        // same key format as the StatisticsEventTracker names.
        loginViewModel.encryptAndSendCaptcha(encryptPhone, TextUtil.isEmpty(ride) ? "20180817160958967672365a4t3bf655" : ride, getSourceType(), "bindverification_#_getverification_fail");
    }

    /**
     * On success the captcha's data becomes the ride argument of sendVerifyCode. On error the
     * label resets and the link is enabled again.
     */
    public final void showCaptcha(final String encryptPhone) {
        CaptchaDialogHelper.show(this, new SMCaptchaDialog.SmCaptchaWebViewListener() {
            @Override
            public void onError() {
                updateTimerText(timerTips, "重新获取验证码", true);
            }

            @Override
            public void onSuccess(CharSequence data) {
                sendVerifyCode(encryptPhone, (String) data);
            }
        });
    }

    /**
     * isFinish also sets whether the link is enabled; nothing happens when the view is null.
     */
    public final void updateTimerText(TextView timerTips, String content, boolean isFinish) {
        if (timerTips != null) {
            timerTips.setText(content);
            setTimerEnabled(isFinish);
        }
    }

    /**
     * The enabled color comes from a color state list stored under R.drawable, which the
     * ResourceType suppression covers. The disabled state uses a fixed grey.
     */
    @SuppressLint("ResourceType")
    public final void setTimerEnabled(boolean enable) {
        if (timerTips != null) {
            if (enable) {
                timerTips.setTextColor(getResources().getColorStateList(R.drawable.verify_code_login_color));
                timerTips.setEnabled(true);
                timerTips.setClickable(true);
            } else {
                timerTips.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                timerTips.setEnabled(false);
                timerTips.setClickable(false);
            }
        }
    }

    public final void toggleErrorTips(boolean show) {
        if (errorTips != null) {
            if (show) {
                // Showing the error also clears the input, so the user starts a fresh entry.
                clearCode();
                errorTips.setVisibility(View.VISIBLE);
            } else {
                errorTips.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shared by both success paths: reports "bindphone" to UserCallManager, returns RESULT_OK to
     * the caller and closes the screen.
     */
    public final void finishBind() {
        UserCallManager.getInstance().succeedUserCall("bindphone");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so it covers the base class's setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        Intent intent = getIntent();
        // A missing intent closes the screen; the instrumentation end call still runs before the
        // early return.
        if (intent == null) {
            finish();
            NBSAppInstrumentation.activityStartEndIns();
            return;
        }
        phoneNumber = intent.getStringExtra("EXTRA_PHONE_NUMBER");
        // An empty number closes the screen. Masking needs exactly 11 characters: substring(0, 3)
        // plus "****" plus substring(7) keeps 3 leading and 4 trailing digits.
        if (TextUtil.isEmpty(phoneNumber)) {
            //为空时，关闭页面
            finish();
        } else if (securityPhone != null && phoneNumber.length() == 11) {
            String phone = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
            securityPhone.setText(phone);
            // post runs after layout, so getLineCount reflects the real wrapping; the layout is
            // stacked vertically when the number wraps.
            securityPhone.post(new Runnable() {
                @Override
                public void run() {
                    if (securityPhone.getLineCount() > 1 && securityPhoneLayout != null) {
                        securityPhoneLayout.setOrientation(LinearLayout.VERTICAL);
                    }
                }
            });
        }
        // Runs on every path except the null-intent return, which makes its own call.
        NBSAppInstrumentation.activityStartEndIns();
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
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public final void resetCountdown() {
        if (verificationCodeView != null) {
            // Restarts the code view's countdown; the link stays disabled until onTimerFinish or a
            // failure path enables it.
            verificationCodeView.startCountdown();
        }
        setTimerEnabled(false);
    }

    public final void notifyBindResult(String status) {
        //通知绑定结果
        if ("0".equals(bindFrom) && !TextUtils.isEmpty(bindCallback)) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_BIND_CALLBACK", bindCallback);
            bundle.putString("EXTRA_BIND_STATUS", status);
            EventSender.sendEvent(69635, bundle);
        }
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the topmost dialog and consumes the event; with no dialog open it
        // falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialogHelper.isDialogShow()) {
            dialogHelper.dismissLastShowDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
