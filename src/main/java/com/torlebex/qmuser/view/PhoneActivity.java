/*
 * Runs the phone-verification screen, where the user types a phone number, requests an SMS code
 * and enters it. createSuccessView inflates the layout, findView binds the widgets and click
 * handlers, then initView attaches the view-model observers, the countdown callbacks and two text
 * watchers. The watchers keep the send-code link and the main button enabled only while their
 * inputs are valid. A send request goes through a network check and an eligibility check, then
 * asks PhoneViewModel whether a captcha dialog is needed; its LiveData answers drive the dialog,
 * the countdown and toasts. The countdown timer is cancelled in onDestroy.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.repository.KMStateLiveData;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.shumei.SMCaptchaDialog;
import com.torlebex.qmuser.viewmodel.PhoneViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.AccountInfo;
import unnamed.CountdownTimerUtil;
import unnamed.EventMessage4;
import unnamed.NetworkUtil;
import unnamed.StatisticsEventTracker;

public class PhoneActivity extends BaseUserActivity {
    public EditText mEditTextPhone;

    public ImageView mPhoneClear;
    public EditText mEditTextVercode;
    public TextView mTVSendVercode;
    public KMMainButton mMainButton;
    public ImageView mCaptchaClear;
    /**
     * Created in initView, so it is null until createSuccessView has run; getTimer callers check
     * for null for that reason.
     */
    private CountdownTimerUtil mTimerUtil;
    public PhoneViewModel phoneViewModel;
    /**
     * Passed with the phone number to AccountInfo.canSendCaptcha to decide whether another code
     * may be requested; nothing in this class changes it from the empty default.
     */
    public String sendCaptchaType = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }


    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {

    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.user_verify_phone);
    }

    /**
     * findView must run before initView, because initView dereferences the bound EditText and
     * TextView fields and would throw on null ones.
     */
    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_verify_phone, null);
        findView(view);
        initView();
        return view;
    }

    @Override
    public void onLoadData() {

    }

    /**
     * The three click handlers look their views up again by the same ids; each call is wrapped in
     * the instrumentation enter/exit pair so the click is recorded around the real action.
     */
    public void findView(View view) {
        mEditTextPhone = (EditText) view.findViewById(R.id.et_input_phone_number);
        mPhoneClear = view.findViewById(R.id.img_phone_number_clear);
        mCaptchaClear = view.findViewById(R.id.login_msg_captcha_clear);
        mEditTextVercode = (EditText) view.findViewById(R.id.et_bind_msg_vercode);
        mTVSendVercode = (TextView) view.findViewById(R.id.tv_bind_msg_phone_vercode);
        mMainButton = (KMMainButton) view.findViewById(R.id.confirm_bind_btn);
        view.findViewById(R.id.img_phone_number_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clearPhoneNumber();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.login_msg_captcha_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clearCaptcha();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.tv_bind_msg_phone_vercode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sendVercode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * dataBinding runs first so the view model and its observers exist before any send request can
     * be made.
     */
    public void initView() {
        dataBinding();
        mTimerUtil = new CountdownTimerUtil();
        // The countdown callbacks only touch the send-code label, and each one returns early if
        // that view is not bound yet.
        mTimerUtil.setCountdownListener(new CountdownTimerUtil.CountdownListener() {
            @Override
            public void onUpdateTime(int time) {
                if (getSendVercodeTV() != null) {
                    // Fills the remaining seconds into the login_send_next format string, so the
                    // label counts down on each tick.
                    String send_next = getResources().getString(R.string.login_send_next);
                    String s = String.format(send_next, time);
                    getSendVercodeTV().setText(s);
                }
            }

            @Override
            public void onReset() {
                if (getSendVercodeTV() != null) {
                    if (getPhoneEditText() != null) {
                        // After a reset the link is re-enabled only if the current phone text
                        // still passes TextUtil.isMobile, so a number edited during the countdown
                        // stays blocked.
                        boolean pass = TextUtil.isMobile(getPhoneEditText().getText().toString());
                        getSendVercodeTV().setEnabled(pass);
                        setPhoneVerCodeEnable(pass);
                    } else {
                        setPhoneVerCodeEnable(false);
                    }
                    getSendVercodeTV().setText(getResources().getString(R.string.login_send_verify_code));
                }
            }

            @Override
            public void onStartTime(int time) {
                if (getSendVercodeTV() != null) {
                    // Disables the link and greys it for the whole countdown so a second code
                    // cannot be requested mid-count.
                    setPhoneVerCodeEnable(false);
                    getSendVercodeTV().setTextColor(getResources().getColor(R.color.color_bbbbbb));
                    String send_next = getResources().getString(R.string.login_send_next);
                    String s = String.format(send_next, time);
                    getSendVercodeTV().setText(s);
                }
            }

            @Override
            public void onStopTime() {
                if (getSendVercodeTV() != null) {
                    // When the count ends the link is enabled again unconditionally and shows the
                    // resend text.
                    setPhoneVerCodeEnable(true);
                    getSendVercodeTV().setText(getResources().getString(R.string.login_send_repeate));
                }
            }
        });
        getPhoneEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The phone clear icon is shown only while the field has text.
                setClearPhoneNumberEnable(!TextUtil.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The main button needs both a valid phone and a non-empty code. For example, a
                // valid number with an empty code field gives b true but s empty, so the button
                // stays disabled.
                boolean b = !TextUtil.isEmpty(editable) && editable.length() > 0 && TextUtil.isMobile(editable.toString());
                setEnableVerCodeStatus(b);

                String s = getVercodeEditText().getText().toString();
                if (b && !TextUtil.isEmpty(s)) {
                    setMainBtnEnable(true);
                } else {
                    setMainBtnEnable(false);
                }
            }
        });

        getVercodeEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                setClearCaptchaEnable(!TextUtil.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the phone watcher: the code must be non-empty and the phone text must
                // pass isMobile before the button is enabled.
                boolean b = !TextUtil.isEmpty(editable) && editable.length() > 0;
                String s = getPhoneEditText().getText().toString();
                if (b && !TextUtil.isEmpty(s) && TextUtil.isMobile(s)) {
                    setMainBtnEnable(true);
                } else {
                    setMainBtnEnable(false);
                }
            }
        });

    }

    public void clearPhoneNumber() {
        // Setting empty text fires the phone watcher, which hides the clear icon and disables the
        // send link and main button.
        mEditTextPhone.setText("");
    }

    public void clearCaptcha() {
        mEditTextVercode.setText("");
        // The icon is hidden directly here, even though the code watcher would also hide it on
        // empty text.
        mCaptchaClear.setVisibility(View.GONE);
    }

    public EditText getPhoneEditText() {
        return mEditTextPhone;
    }

    private void setClearPhoneNumberEnable(boolean show) {
        if (show) {
            getClearPhoneImageView().setVisibility(View.VISIBLE);
        } else {
            getClearPhoneImageView().setVisibility(View.GONE);
        }
    }

    private void setClearCaptchaEnable(boolean show) {
        if (show) {
            getClearCaptchaImageView().setVisibility(View.VISIBLE);
        } else {
            getClearCaptchaImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the link's colour and enabled state in step: main colour when clickable, grey when
     * not.
     */
    private void setPhoneVerCodeEnable(boolean isEnableClick) {
        if (isEnableClick) {
            getSendVercodeTV().setTextColor(getResources().getColor(R.color.app_main_color));
        } else {
            getSendVercodeTV().setTextColor(getResources().getColor(R.color.color_bbbbbb));
        }
        getSendVercodeTV().setEnabled(isEnableClick);

    }

    /**
     * 手机号是否获取验证码
     */
    public void setEnableVerCodeStatus(boolean isEnable) {
        if (isEnable) {
            if (getTimer() != null) {
                if (!getTimer().isCounting()) {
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
     * Stops early with a toast when there is no network. Otherwise it hides the keyboard and asks
     * AccountInfo whether a code may be sent. A refusal shows the already-sent toast instead of
     * contacting the view model.
     */
    public void sendVercode() {
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(this, getString(R.string.net_error));
            return;
        }
        InputKeyboardUtils.hideKeyboard(mEditTextPhone);
        if (AccountInfo.canSendCaptcha(sendCaptchaType, getCheckedPhone())) {
            checkPhoneStatus(getCheckedPhone());
            StatisticsEventTracker.trackClick("bindphone_#_getverification_click");
        } else {
            SetToast.setToastStrShort(this, getString(R.string.login_have_sent_captcha));
        }
    }

    public void checkPhoneStatus(String checkedPhone) {
        // Only a number that passes isMobile reaches the view model; anything else shows the
        // enter-phone toast.
        if (TextUtil.isMobile(checkedPhone)) {
            getPhoneViewModel().loadCaptchaOpenState(checkedPhone);
        } else {
            SetToast.setToastStrShort(this, getString(R.string.login_please_enter_phone));
        }
    }

    public String getCheckedPhone() {
        return "";
    }

    /**
     * All three observers are bound to this activity's lifecycle. captchaOpen decides between
     * showing SMCaptchaDialog and posting an event directly. captchaTitle means a code was sent,
     * so it starts the countdown and shows the message. captchaState shows its message and removes
     * the loading view on both success and error.
     */
    public void dataBinding() {
        initViewModel();
        getPhoneViewModel().getCaptchaOpenLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShow) {
                // A null value is treated the same as false and takes the event branch.
                if (isShow != null && isShow) {
                    //展示数美验证
                    showDialog(SMCaptchaDialog.class);
                } else {
                    EventMessage4.postEvent(327686, "20180817160958967672365a4t3bf655");
                }
            }
        });

        getPhoneViewModel().getCaptchaTitleLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                if (getTimer() != null) {
                    getTimer().startCountdown();
                }
                SetToast.setToastStrLong(PhoneActivity.this, message);
            }
        });
        getPhoneViewModel().getCaptchaStateLiveData().observeWithState(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                SetToast.setToastStrShort(PhoneActivity.this, message);
            }
        }, new KMStateLiveData.StateObserver() {
            @Override
            public void doError() {
                LoadingViewManager.removeLoadingView();
            }

            @Override
            public void doSuccess() {
                LoadingViewManager.removeLoadingView();
            }
        });

    }

    public CountdownTimerUtil getTimer() {
        return mTimerUtil;
    }

    public ImageView getClearPhoneImageView() {
        return mPhoneClear;
    }

    public ImageView getClearCaptchaImageView() {
        return mCaptchaClear;
    }

    public EditText getVercodeEditText() {
        return mEditTextVercode;
    }

    public KMMainButton getMainButton() {
        return mMainButton;
    }

    public TextView getSendVercodeTV() {
        return mTVSendVercode;
    }

    /**
     * The main button is handled as a plain Button: dark text when enabled, grey when disabled.
     */
    public void setMainBtnEnable(boolean enable) {
        if (enable) {
            ((Button) getMainButton()).setTextColor(getResources().getColor(R.color.standard_font_222));
        } else {
            ((Button) getMainButton()).setTextColor(getResources().getColor(R.color.color_bbbbbb));
        }
        ((Button) getMainButton()).setEnabled(enable);
    }

    public void initViewModel() {
        // ViewModelProvider scoped to this activity returns the same PhoneViewModel across
        // configuration changes.
        phoneViewModel = new ViewModelProvider(this).get(PhoneViewModel.class);
    }

    public PhoneViewModel getPhoneViewModel() {
        return phoneViewModel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
        }
    }
}
