/*
 * Shared base for phone login and phone-binding screens. Subclasses supply the phone field, code
 * field, send-code label, main button and two clear icons, and this class wires them together.
 * initView builds the countdown timer, and its text watchers recheck on every edit which controls
 * are enabled or visible. The timer's callbacks drive the send-code label while a countdown runs.
 * requestCaptcha and loginByPhone both encrypt the typed number asynchronously before any request:
 * the first asks whether an image check is needed, and the second hands the result to
 * LoginPhoneCallback.
 */
package com.torlebex.qmuser.ui;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.shumei.SMCaptchaDialog;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ApiServiceFactory;
import unnamed.CountdownTimerUtil;
import unnamed.EventMessage4;
import unnamed.LoginRequest;
import unnamed.NetworkUtil;
import unnamed.PhoneEncryptor;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;

/**
 * 登录相关基类页面
 */
public abstract class BaseLoginActivity extends BaseUserActivity {

    /**
     * "0" means user login; any other value is treated as phone binding when choosing which click
     * event to track.
     */
    public String loginType = "0";
    /**
     * Stays null until initView runs, which is why onDestroy checks it before cancelling.
     */
    public CountdownTimerUtil timer;

    /**
     * Title, success view, injection and data loading are left as null or empty defaults at this
     * level.
     */
    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public View createSuccessView() {
        return null;
    }

    @Override
    public void inject() {
    }

    @Override
    public void onLoadData() {

    }

    /**
     * Precondition: getPhoneEditText and getVercodeEditText must return non-null views here,
     * because the listeners are attached without null checks. The send-code label starts disabled
     * before any listener exists.
     */
    public void initView() {
        timer = new CountdownTimerUtil();
        setEnableVerCodeStatus(false);
        timer.setCountdownListener(new CountdownTimerUtil.CountdownListener() {

            @Override
            public void onReset() {
                // On reset, send-code is re-enabled only if the current phone text is a valid
                // mobile number, and it stays disabled when there is no phone field. The label
                // returns to its initial prompt.
                if (getSendVercodeTV() != null) {
                    if (getPhoneEditText() != null) {
                        boolean isMobile = TextUtil.isMobile(getPhoneEditText().getText().toString());
                        getSendVercodeTV().setEnabled(isMobile);
                        setVerCodeEnableOf(BaseLoginActivity.this, isMobile);
                    } else {
                        setVerCodeEnableOf(BaseLoginActivity.this, false);
                    }
                    getSendVercodeTV().setText(getResources().getString(R.string.login_send_verify_code));
                }
            }

            @Override
            public void onStopTime() {
                // When the countdown ends, the label is re-enabled whatever the phone field now
                // holds, and it shows the resend text.
                if (getSendVercodeTV() != null) {
                    setVerCodeEnableOf(BaseLoginActivity.this, true);
                    getSendVercodeTV().setText(getResources().getString(R.string.login_send_repeate));
                }
            }

            @Override
            public void onStartTime(int second) {
                if (getSendVercodeTV() != null) {
                    // The label is disabled and greyed for the whole countdown. The seconds value
                    // is formatted into login_send_next, and onUpdateTime repeats this on each
                    // tick.
                    setVerCodeEnableOf(BaseLoginActivity.this, false);
                    getSendVercodeTV().setTextColor(getResources().getColor(R.color.color_bbbbbb));
                    String repateText = String.format(getResources().getString(R.string.login_send_next), second);
                    getSendVercodeTV().setText(repateText);
                }
            }

            @Override
            public void onUpdateTime(int second) {
                if (getSendVercodeTV() != null) {
                    String repateText = String.format(getResources().getString(R.string.login_send_next), second);
                    getSendVercodeTV().setText(repateText);
                }
            }
        });

        getPhoneEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown whenever the field is non-empty, whether or not the
                // number is valid.
                setClearPhoneEnableOf(BaseLoginActivity.this, !TextUtil.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // True only for non-empty text that passes TextUtil.isMobile.
                boolean isEnable = (!TextUtil.isEmpty(s) && s.length() > 0 && TextUtil.isMobile(s.toString()));
                // During a countdown, setEnableVerCodeStatus ignores a true value, so typing a
                // valid number cannot re-enable the label early.
                setEnableVerCodeStatus(isEnable);
                String vercode = getVercodeEditText().getText().toString();
                // The main button needs both a valid number and a non-empty code. For example, a
                // valid number with an empty code field keeps it disabled.
                if (isEnable && !TextUtil.isEmpty(vercode)) {
                    setMainBtnEnable(true);
                } else {
                    setMainBtnEnable(false);
                }
                // afterTextChanged fires on every edit, so in the binding flow this event is
                // logged on each edit that leaves a valid number.
                if (isEnable && !"0".equals(loginType)) {
                    //输入手机号 绑定手机
                    StatisticsEventTracker.trackClick("bindphone_#_phonelogin_click");
                }
            }
        });

        getVercodeEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearCaptchaEnableOf(BaseLoginActivity.this, !TextUtil.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule as the phone watcher, seen from the code field: any non-empty code
                // is enough on this side.
                boolean isEnable = (!TextUtil.isEmpty(s) && s.length() > 0);
                String phone = getPhoneEditText().getText().toString();
                if (isEnable && !TextUtil.isEmpty(phone) && TextUtil.isMobile(phone)) {
                    setMainBtnEnable(true);
                    // Logged on every keystroke that leaves both fields valid, not only on the
                    // first one.
                    if ("0".equals(loginType)) {
                        // 用户登录
                        StatisticsEventTracker.trackClick("phonelogin_#_enterverification_click");
                    } else {
                        // 绑定手机号
                        StatisticsEventTracker.trackClick("bindphone_#_enterverification_click");
                    }
                } else {
                    setMainBtnEnable(false);
                }
            }
        });
    }

    public abstract EditText getPhoneEditText();

    public abstract KMMainButton getMainButton();

    public abstract TextView getSendVercodeTV();

    public abstract EditText getVercodeEditText();

    public abstract ImageView getClearPhoneImageView();

    public abstract ImageView getClearCaptchaImageView();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops pending ticks from touching this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 获取图形验证码dialog
     *
     * @param loginViewModel
     * @param mEditTextPhone 输入的手机号控件
     */
    @SuppressLint("CheckResult")
    public void requestCaptcha(final LoginViewModel loginViewModel, EditText mEditTextPhone) {

        // The network check runs first, so an offline user sees the network toast even when the
        // number is invalid.
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(this, getString(R.string.net_error));
            return;
        }

        String phoneNumber = mEditTextPhone.getText().toString();
        if (TextUtil.isMobile((phoneNumber))) {

            // Encryption is asynchronous, so the request is built only inside the callback. The
            // single input means index 0 holds the encrypted number.
            PhoneEncryptor.encrypt(new String[]{phoneNumber}, new EncryptCallback() {
                @Override
                public void onResult(@NonNull List<String> tagValues) {
                    String phone = tagValues.get(0);
                    // An empty encrypted value aborts silently, with no toast shown.
                    if (TextUtil.isEmpty(phone)) {
                        return;
                    }
                    UserEntity userEntity = new UserEntity();
                    userEntity.setEncryptPhone(phone);

                    LoginRequest request = new LoginRequest();
                    request.create(userEntity);
                    // The captcha-check call is wrapped by the API factory and scheduled by
                    // applySchedulers. Only doOnNext is handled here.
                    ApiServiceFactory.getInstance()
                            .wrap(loginViewModel.checkCaptchaObservable(request))
                            .compose(RxTransformers.applySchedulers())
                            .subscribe(new SimpleObserver<CaptchaResponse>() {
                                @Override
                                public void doOnNext(CaptchaResponse response) {
                                    // A response without data does nothing, so neither the dialog
                                    // nor the event follows.
                                    if (response.getData() != null) {
                                        // "1" 表示开启图片验证码
                                        if ("1".equals(response.getData().getIsOpen())) {
                                            // The static helper forwards to showDialog with the
                                            // dialog class.
                                            showDialogOf(BaseLoginActivity.this, SMCaptchaDialog.class);
                                        } else {
                                            // 未开启图形验证时直接发出事件
                                            EventMessage4.postEvent(327686, "20180817160958967672365a4t3bf655");
                                        }
                                    }
                                }
                            });
                }
            });
        } else {
            // 手机号不合法
            SetToast.setToastStrShort(this, getString(R.string.login_please_enter_phone));
            return;
        }
    }

    /**
     * 加密手机号后发起登录
     *
     * @param loginViewModel 验证码验证model
     */
    @SuppressLint("CheckResult")
    public void loginByPhone(final LoginViewModel loginViewModel, final String captchaKey) {
        // A null model returns without feedback.
        if (loginViewModel == null) {
            return;
        }
        // Unlike requestCaptcha, the number is not checked with isMobile here, and it is read from
        // getPhoneEditText rather than from a passed field.
        final String phoneNumber = getPhoneEditText().getText().toString();
        // The callback receives the activity, model, captcha key and plain number, and it
        // continues the login once encryption finishes.
        PhoneEncryptor.encrypt(new String[]{phoneNumber}, new LoginPhoneCallback(this, loginViewModel, captchaKey, phoneNumber));
    }

    public CountdownTimerUtil getTimer() {
        return timer;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon takes no layout space.
     */
    public final void setClearPhoneNumberEnable(boolean enable) {
        if (enable) {
            getClearPhoneImageView().setVisibility(View.VISIBLE);
        } else {
            getClearPhoneImageView().setVisibility(View.GONE);
        }
    }

    public final void setClearCaptchaEnable(boolean enable) {
        if (enable) {
            getClearCaptchaImageView().setVisibility(View.VISIBLE);
        } else {
            getClearCaptchaImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Disabling always applies, but enabling applies only when no countdown is running. Example:
     * mid-countdown with a valid number typed, the label stays disabled until onStopTime
     * re-enables it. Without a timer, enabling is immediate.
     */
    public void setEnableVerCodeStatus(boolean enable) {
        if (enable) {
            if (getTimer() != null) {
                if (!getTimer().isCounting()) {
                    // This cancels an idle timer before re-enabling the label.
                    getTimer().cancel();
                    setPhoneVerCodeEnable(true);
                }
            } else {
                setPhoneVerCodeEnable(true);
            }
        } else {
            setPhoneVerCodeEnable(false);
        }
    }

    /**
     * The colour and the enabled state are set together, so the button's look always matches
     * whether it can be clicked.
     */
    public void setMainBtnEnable(boolean enable) {
        if (enable) {
            getMainButton().setTextColor(getResources().getColor(R.color.standard_font_222));
        } else {
            getMainButton().setTextColor(getResources().getColor(R.color.color_999999));
        }
        getMainButton().setEnabled(enable);
    }

    /**
     * App main colour when enabled and grey when disabled, the same grey the countdown uses.
     */
    public final void setPhoneVerCodeEnable(boolean enable) {
        if (enable) {
            getSendVercodeTV().setTextColor(getResources().getColor(R.color.app_main_color));
        } else {
            getSendVercodeTV().setTextColor(getResources().getColor(R.color.color_bbbbbb));
        }
        getSendVercodeTV().setEnabled(enable);
    }

    /**
     * These static helpers forward to the instance methods. The anonymous listeners above call
     * them with BaseLoginActivity.this.
     */
    public static void setVerCodeEnableOf(BaseLoginActivity activity, boolean enable) {
        activity.setPhoneVerCodeEnable(enable);
    }

    public static void setClearPhoneEnableOf(BaseLoginActivity activity, boolean enable) {
        activity.setClearPhoneNumberEnable(enable);
    }

    public static void setClearCaptchaEnableOf(BaseLoginActivity activity, boolean enable) {
        activity.setClearCaptchaEnable(enable);
    }

    /**
     * Returns whatever showDialog reports for the given dialog class.
     */
    public static boolean showDialogOf(BaseLoginActivity activity, Class dialogClass) {
        return activity.showDialog(dialogClass);
    }

    /**
     * Only delegates to the superclass. The timer is kept running across onStop and cancelled only
     * in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
