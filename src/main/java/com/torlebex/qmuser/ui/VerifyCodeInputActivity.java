/*
 * Runs the step of a phone login where the user types an SMS code for a phone number taken from
 * the launching intent, and a complete code triggers an encrypted login request. inject ties
 * LoginViewModel live data to UI reactions: an error restarts the countdown, captcha data chooses
 * between a captcha dialog and a direct code request, and a pending account cancellation opens a
 * dialog that resubmits the login with cancel check "0". The resend tip is enabled only when the
 * countdown ends or a request fails, and tapping it runs checkPhoneAndCaptcha, which asks the view
 * model for captcha data. Success arrives as an event bus message that removes the loading view
 * and finishes with RESULT_OK.
 */
package com.torlebex.qmuser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.shumei.SMCaptchaDialog;
import com.torlebex.qmuser.ui.dialog.CancelReLoadDialog;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;
import com.torlebex.qmuser.view.dialog.RenounceAccountLogoutDialog;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Locale;

import unnamed.AuthHelperProvider;
import unnamed.EventBus;
import unnamed.ClickGuard;
import unnamed.PhoneEncryptor;
import unnamed.CaptchaDialogHelper;
import unnamed.AdManager2;
import unnamed.BookVipStatistics;
import unnamed.StatisticsEventTracker;
import unnamed.PermissionUtil;
import unnamed.LoginRequest;
import unnamed.EventMessage4;
import unnamed.SdkConfigRegistry;
import unnamed.AccountInfo;
import unnamed.PreferenceStore2;
import unnamed.NetworkUtil;

@NBSInstrumented
public class VerifyCodeInputActivity extends BaseUserActivity {
    public final String tag = "VerifyCodeInputActivity";
    public LoginViewModel loginViewModel;
    public PreferenceStore2 component;
    /**
     * Plain number read from the intent in onStart; every request sends it only after
     * PhoneEncryptor has encrypted it, and an empty value finishes the activity.
     */
    private String phoneNumber;
    /**
     * Read from the intent with a default of true and passed unchanged to phoneLogin.
     */
    private boolean needSuccessToast = true;

    public VerificationCodeView verificationCodeView;
    /**
     * Kept from initDialog so the back key and the title back button can close the topmost dialog
     * before leaving the screen.
     */
    public KMDialogHelper dialogHelper;
    public TextView timerTipsView;
    public TextView errorTipsView;
    public LinearLayout securityPhoneLayout;
    public TextView securityPhoneText;
    public NBSTraceUnit traceUnit;

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
        // The view model is scoped to this activity, and every observer below uses this activity
        // as lifecycle owner.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        component = SdkConfigRegistry.getInstance().getDefault(this);

        // The error value itself is ignored; resetInput restarts the countdown and disables the
        // resend tip.
        loginViewModel.getErrorMessageLiveData().observe(this, it -> this.resetInput());
        // Any emission re-enables the resend tip, whatever the status value is.
        loginViewModel.getCaptchaStatusLiveData().observe(this, it -> this.setTimerTipEnabled(true));
        loginViewModel.getCaptchaDataLiveData().observe(this, it -> {
            if (it == null) {
                return;
            }
            // "1" means a captcha must be solved first, and its rid then goes to
            // requestVerifyCode; any other value requests the code right away with the fixed rid.
            if ("1".equals(it.getIsOpen())) {
                showCaptchaDialog(phoneNumber);
            } else {
                requestVerifyCode(phoneNumber, "20180817160958967672365a4t3bf655");
            }
        });

        loginViewModel.getUserInfoLiveData().observe(this, it -> {
            if (it == null) {
                return;
            }
            // Detail becomes the dialog text and the token is handed to the dialog.
            showRenounceDialog(it.getDetail(), it.getToken());
        });

        loginViewModel.getPairLiveData().observe(this, it -> {
            // Both halves must be non-empty: the first is the dialog text, the second is the value
            // resubmitted if the user confirms.
            if (it == null || TextUtil.isEmpty((String) it.first) || TextUtil.isEmpty((String) it.second)) {
                return;
            }
            showReloadDialog((String) it.first, (String) it.second);
        });

        loginViewModel.getMessageLiveData().observe(this, it -> {
            // The message content is not used; only the presence of a dialog helper decides
            // whether the SSL exception dialog appears.
            if (getDialogHelper() != null) {
                AdManager2.getInstance().showSSLExceptionDialog(VerifyCodeInputActivity.this);
            }
        });

        loginViewModel.getPhoneLoginStateLiveData().observe(this, it -> {
            if (it != null) {
                // State 0 shows the error tip, which also clears the typed code; any other
                // non-null state hides it, and -1 also shows a failure toast.
                toggleErrorTips(it == 0);
                if (it == -1) {
                    SetToast.setToastStrShort(this, "登录失败，请重试");
                }
            }
        });

        loginViewModel.getCaptchaMessageLiveData().observe(this, it -> {
            // The server's message is shown when present, otherwise a string resource; in both
            // cases the resend tip becomes usable again.
            if (TextUtil.isNotEmpty(it)) {
                SetToast.setToastStrShort(this, it);
            } else {
                SetToast.setToastStrShort(this, getString(R.string.get_verify_code_error_retry));
            }
            setTimerTipEnabled(true);
        });
    }

    @Override
    public View createSuccessView() {
        // Inflated without a parent, so the base activity decides where the view is attached.
        View view = LayoutInflater.from(this).inflate(R.layout.verify_code_input_activity, null);
        verificationCodeView = view.findViewById(R.id.input_verify_code);
        securityPhoneLayout = view.findViewById(R.id.security_phone_layout);
        securityPhoneText = view.findViewById(R.id.security_phone);
        errorTipsView = view.findViewById(R.id.error_tips);
        timerTipsView = view.findViewById(R.id.timer_tips);
        // The check keeps this subscriber from being registered twice; onDestroy unregisters it
        // with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Lets the code view receive this activity's lifecycle callbacks.
        getLifecycle().addObserver(verificationCodeView);
        return view;
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void setTitleBtnListener() {
        getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                StatisticsEventTracker.trackClick("verification_navibar_back_click");
                // If a dialog is showing, only that dialog closes and the screen stays; otherwise
                // the cancel result is set before leaving and the keyboard is hidden.
                if (dialogHelper.isDialogShow()) {
                    dialogHelper.dismissLastShowDialog();
                } else {
                    setCancelResult();
                    setExitSwichLayout();
                    InputKeyboardUtils.hideKeyboard(verificationCodeView);
                }
            }

            @Override
            public void onRightClick(View view, int i) {

            }
        });
    }

    @Override
    public void initData() {
        verificationCodeView.setOnInputListener(new VerificationCodeView.InputListener() {
            @Override
            public void onChanged() {
                // Any edit hides the error tip without clearing the code.
                toggleErrorTips(false);
            }

            @Override
            public void onComplete(@NonNull String verifyCode) {
                // A complete code is submitted with cancel check "1"; only the reload dialog's
                // confirm button submits with "0".
                submitPhoneLogin("1", verifyCode);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59500 ms shows 59; the tip stays disabled while
                // counting.
                refreshTimerTip(timerTipsView, String.format(Locale.US, "%d秒后重新获取", millisUntilFinished / 1000), false);
            }

            @Override
            public void onTimerFinish() {
                refreshTimerTip(timerTipsView, "重新获取验证码", true);
            }
        });
        // Starts the countdown on entry, so the resend tip begins disabled until onTimerFinish.
        resetInput();
        timerTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Context context = v.getContext();
                // Fast repeat taps and views without a context end early; each exit path calls
                // onClickEventExit to pair the enter call above.
                if (ClickGuard.isFastClick() || context == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                StatisticsEventTracker.trackClick("verification_#_getverification_click");
                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrShort(VerifyCodeInputActivity.this, v.getContext().getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                InputKeyboardUtils.hideKeyboard(verificationCodeView);
                // Whether another code may be sent depends on the login source and the phone
                // number. Otherwise a toast says a code was already sent.
                if (AccountInfo.canSendCaptcha(getLoginSourceCode(), phoneNumber)) {
                    checkPhoneAndCaptcha();
                } else {
                    SetToast.setToastStrShort(VerifyCodeInputActivity.this, context.getString(R.string.login_have_sent_captcha));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a dialog open is consumed after closing that dialog; back without a dialog and
        // any other key set the cancel result and then go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialogHelper.isDialogShow()) {
            dialogHelper.dismissLastShowDialog();
            return true;
        } else {
            setCancelResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookVipStatistics entity) {
        // Only this event type is acted on; it removes the loading view added in submitPhoneLogin
        // and closes with RESULT_OK.
        if (entity.getEventType() == 331780) {
            LoadingViewManager.removeLoadingView();
            finishWithSuccess(this, getLocalClassName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage4 entity) {
        // Only this event type shows the loading view; any other type is ignored.
        if (entity.getEventType() == 0x50004) {
            LoadingViewManager.addLoadingView(this);
        }
    }

    public void setCancelResult() {
        // RESULT_CANCELED is set only while no user is logged in, so a finished login keeps its
        // result.
        if (!AuthHelperProvider.isUserLogin()) {
            setResult(RESULT_CANCELED);
        }
    }

    @SuppressLint("CheckResult")
    public void requestVerifyCode(@NonNull String encryptPhone, String captcha) {
        // With no view model nothing is sent and the resend tip keeps its current state.
        if (loginViewModel == null) {
            return;
        }
        // Falls back to a fixed rid when no captcha result is available
        loginViewModel.encryptAndSendCaptcha(encryptPhone,
                TextUtil.isEmpty(captcha) ? "20180817160958967672365a4t3bf655" : captcha,
                getLoginSourceCode(),
                "verification_#_getverification_fail");
    }

    /**
     * Showing the error also clears the code so the user types every digit again; hiding uses
     * INVISIBLE so the layout keeps its space.
     */
    private void toggleErrorTips(boolean visible) {
        if (errorTipsView != null) {
            if (visible) {
                clearCode();
                errorTipsView.setVisibility(View.VISIBLE);
            } else {
                errorTipsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void finishWithSuccess(Activity activity, String localClassName) {
        // The result is set on the given activity before it finishes, so the caller receives
        // RESULT_OK.
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    public void clearCode() {
        if (verificationCodeView != null) {
            verificationCodeView.clearInput();
        }
    }

    private void showReloadDialog(String tips, String cancelCheck) {
        // The dialog is added and shown before it is fetched; if the lookup returns null it stays
        // without text or listeners.
        getDialogHelper().addAndShowDialog(CancelReLoadDialog.class);
        CancelReLoadDialog dialog = getDialogHelper().getDialog(CancelReLoadDialog.class);
        if (dialog != null) {
            dialog.setContent(tips);
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    // Declining closes the dialog and clears the typed code without a new request.
                    getDialogHelper().dismissDialogByType(CancelReLoadDialog.class);
                    clearCode();
                }

                @Override
                public void onRightClick(View view) {
                    getDialogHelper().dismissDialogByType(CancelReLoadDialog.class);
                    // Confirming resubmits the login with cancel check "0", passing the pair's
                    // second value in the code argument.
                    submitPhoneLogin("0", cancelCheck);
                }
            });
        }
    }

    public void resetInput() {
        if (verificationCodeView != null) {
            // Every call restarts the countdown, and the tip stays disabled until onTimerFinish
            // enables it.
            verificationCodeView.startCountDown();
        }
        setTimerTipEnabled(false);
    }

    private void showRenounceDialog(String text, String token) {
        getDialogHelper().addAndShowDialog(RenounceAccountLogoutDialog.class);
        RenounceAccountLogoutDialog dialog = getDialogHelper().getDialog(RenounceAccountLogoutDialog.class);
        if (dialog != null) {
            dialog.setContent(text);
            dialog.setToken(token);
        }
    }

    @SuppressLint("ResourceType")
    public void setTimerTipEnabled(boolean enable) {
        if (timerTipsView != null) {
            if (enable) {
                // Enabled state uses a color state list from a drawable resource, which is why the
                // resource-type lint check is suppressed; disabled uses one fixed color.
                timerTipsView.setTextColor(getResources().getColorStateList(R.drawable.verify_code_login_color));
                timerTipsView.setEnabled(true);
                timerTipsView.setClickable(true);
            } else {
                timerTipsView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                timerTipsView.setEnabled(false);
                timerTipsView.setClickable(false);
            }
        }
    }

    private void refreshTimerTip(TextView animatedTip, String tip, boolean enable) {
        if (animatedTip != null) {
            // Text is set before the enabled state; a null view skips both.
            animatedTip.setText(tip);
            setTimerTipEnabled(enable);
        }
    }

    private String getLoginSourceCode() {
        // The same constant goes to canSendCaptcha and to encryptAndSendCaptcha.
        return "0";
    }

    @SuppressLint("CheckResult")
    public void checkPhoneAndCaptcha() {
        if (loginViewModel == null) {
            // Each early exit re-enables the resend tip so the user can try again.
            setTimerTipEnabled(true);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            setTimerTipEnabled(true);
            SetToast.setToastStrShort(this, getString(R.string.net_error));
            return;
        }

        // Only a number that passes isMobile is encrypted; otherwise a toast asks for a phone
        // number.
        if (TextUtil.isMobile(phoneNumber)) {
            PhoneEncryptor.encrypt(new String[]{phoneNumber}, new EncryptCallback() {
                @Override
                public void onResult(@NonNull List<String> list) {
                    // The first list element is the encrypted number; an empty value returns
                    // without any request.
                    String encryptPhone = list.get(0);
                    if (TextUtil.isEmpty(encryptPhone)) {
                        return;
                    }
                    // The tip stays disabled while checkCaptcha runs; the captcha-data observer in
                    // inject then picks the captcha dialog or a direct request.
                    setTimerTipEnabled(false);
                    UserEntity userEntity = new UserEntity();
                    userEntity.setEncryptPhone(encryptPhone);
                    final LoginRequest request = new LoginRequest();
                    request.create(userEntity);
                    loginViewModel.checkCaptcha(request, "verification_#_getverification_fail");
                }
            });
        } else {
            setTimerTipEnabled(true);
            SetToast.setToastStrShort(this, getString(R.string.login_please_enter_phone));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before the superclass runs and ends after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        Intent intent = getIntent();
        // Without an intent the activity finishes, and the start-end instrumentation call still
        // runs on that path.
        if (intent == null) {
            finish();
            NBSAppInstrumentation.activityStartEndIns();
            return;
        }

        phoneNumber = intent.getStringExtra("EXTRA_PHONE_NUMBER");
        needSuccessToast = intent.getBooleanExtra("EXTRA_IS_NEED_SUCCESS_TOAST", true);
        if (TextUtil.isEmpty(phoneNumber)) {
            finish();
        } else {
            // Masking applies only to 11-character numbers, e.g. 12345678901 becomes 123****8901;
            // other lengths leave the text unchanged.
            if (securityPhoneText != null && phoneNumber.length() == 11) {
                // Masks the middle four digits of the phone number
                String securityPhoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
                securityPhoneText.setText(securityPhoneNumber);
                // Posting waits until after layout so getLineCount reflects the measured text; a
                // wrapped number switches the layout to vertical.
                securityPhoneText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (securityPhoneText.getLineCount() > 1 && securityPhoneLayout != null) {
                            securityPhoneLayout.setOrientation(LinearLayout.VERTICAL);
                        }
                    }
                });
            }
        }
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
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public String getTitleBarName() {
        // An empty string leaves the title bar without a title.
        return "";
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    private void submitPhoneLogin(final String cancelCheck, @NonNull final String verifyCode) {
        // Without a phone number nothing is submitted and no loading view appears.
        if (TextUtil.isEmpty(phoneNumber)) {
            return;
        }
        // The loading view stays up until the event handler with type 331780 removes it, or until
        // the phone number cannot be encrypted.
        LoadingViewManager.addLoadingView(this);
        PhoneEncryptor.encrypt(new String[]{phoneNumber}, new EncryptCallback() {
            @Override
            public void onResult(@NonNull List<String> list) {
                // An empty result list is treated like an empty encrypted number.
                String encryptPhone = list.isEmpty() ? "" : list.get(0);
                if (TextUtil.isEmpty(encryptPhone)) {
                    LoadingViewManager.removeLoadingView();
                    return;
                }
                // Type "1" with an empty cancel check, so buildUserEntity leaves the state unset.
                UserEntity user = buildUserEntity(encryptPhone,
                        "1", "", verifyCode);
                // An empty cancel check falls back to "1".
                String cancellCheck = TextUtil.isEmpty(cancelCheck) ? "1" : cancelCheck;
                user.setOaid(AccountInfo.getOaid());
                user.setCancell_check(cancellCheck);

                LoginRequest mLoginRequest = new LoginRequest();
                mLoginRequest.create(user);
                // The returned subscription is handed to addSubscription, and the login request
                // uses the typed code and the success-toast flag from the intent.
                addSubscription(loginViewModel.phoneLogin(VerifyCodeInputActivity.this,
                        mLoginRequest, verifyCode, needSuccessToast));
                StatisticsEventTracker.trackClick("verification_#_phonelogin_request");
            }
        });
    }

    public UserEntity buildUserEntity(String encryptPhone, String type, String cancelCheck, String verifyCode) {
        UserEntity userEntity = new UserEntity();
        userEntity.setGender(AccountInfo.getGender());
        userEntity.setEncryptPhone(encryptPhone);
        userEntity.setVerify(verifyCode);
        userEntity.setType(type);
        // The state field is set only for type "0"; other types leave it unset.
        if ("0".equals(type)) {
            userEntity.setState(cancelCheck);
        }
        // openPush is "1" when notifications are enabled for this app, otherwise "0".
        if (PermissionUtil.isNotificationEnabled(this)) {
            userEntity.setOpenPush("1");
        } else {
            userEntity.setOpenPush("0");
        }
        return userEntity;
    }

    /**
     * Receives phoneNumber from the captcha-data observer and passes it on to requestVerifyCode.
     */
    private void showCaptchaDialog(final String encryptPhone) {
        CaptchaDialogHelper.showCaptcha(this, new SMCaptchaDialog.SmCaptchaWebViewListener() {

            @Override
            public void onError() {
                // A captcha error restores the resend text and enables the tip so the user can
                // start again.
                refreshTimerTip(timerTipsView, "重新获取验证码", true);
            }

            @Override
            public void onSuccess(CharSequence rid) {
                // The rid becomes the captcha argument; an empty rid falls back to the fixed value
                // in requestVerifyCode.
                requestVerifyCode(encryptPhone, (String) rid);
            }
        });
    }
}
