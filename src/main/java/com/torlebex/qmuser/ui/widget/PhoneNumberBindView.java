/*
 * Hosts the phone-binding form: it inflates the shared phone login layout, hides its policy,
 * WeChat and last-login parts, and wires up the number field, the clear button and the verify-code
 * button. Typing a number enables the button and shows the clear icon. Clicking the button checks
 * the network and AccountInfo's send rule, then encrypts the number and hands a LoginRequest to
 * the LoginViewModel's checkCaptcha. requestCode either opens the captcha dialog, whose token
 * becomes the rid, or passes a fixed rid; both routes go through sendVerifyCode. Every step that
 * needs the view model, the dialog or the loading cover requires the host Context to be a
 * BindPhoneActivity.
 */
package com.torlebex.qmuser.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.shumei.SMCaptchaDialog;
import com.torlebex.qmuser.ui.BindPhoneActivity;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.List;

import unnamed.CaptchaDialogHelper;
import unnamed.AccountInfo;
import unnamed.ClickGuard;
import unnamed.LoginManager;
import unnamed.LoginRequest;
import unnamed.PhoneEncryptor;
import unnamed.StatisticsEventTracker;

/**
 * 手机号绑定界面
 */
public class PhoneNumberBindView extends FrameLayout {

    /**
     * Assigned in inflateView during construction, before any listener can fire.
     */
    public PhoneNumberEditText phoneEditText;
    public View inputStateLine;
    public ImageView clearButton;
    public LoginButton verifyCodeButton;

    public PhoneNumberBindView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PhoneNumberBindView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化控件
     */
    public final void initView() {
        // Requests match_parent in both directions before the inflated form is added as this
        // layout's only child.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(inflateView());
    }

    public final View inflateView() {
        // Inflated with attachToRoot false because initView adds the view itself; passing this as
        // the root still lets the layout's own params be resolved against the FrameLayout.
        View phoneLoginView = LayoutInflater.from(getContext()).inflate(R.layout.phone_login_account_layout, this, false);
        phoneEditText = phoneLoginView.findViewById(R.id.login_msg_phone_et);
        clearButton = phoneLoginView.findViewById(R.id.login_msg_phone_clear);
        inputStateLine = phoneLoginView.findViewById(R.id.input_state_line);
        verifyCodeButton = phoneLoginView.findViewById(R.id.get_verify_code);
        // The button starts disabled, and only a non-empty number from the text listener enables
        // it.
        verifyCodeButton.setButtonEnable(false);
        setupListeners(phoneLoginView);
        return phoneLoginView;
    }

    public final void setupListeners(final View phoneLoginView) {
        // 隐藏协议
        final View policyLayout = phoneLoginView.findViewById(R.id.policy_layout);
        policyLayout.setVisibility(GONE);
        // 隐藏微信登录
        final View wechatLoginBtn = phoneLoginView.findViewById(R.id.bt_login_weixin);
        wechatLoginBtn.setVisibility(GONE);
        // 隐藏上次登录方式提示
        final View lastLoginTips = phoneLoginView.findViewById(R.id.last_login_tips);
        lastLoginTips.setVisibility(GONE);
        // 隐藏微信快捷登录
        final View wechatTips = phoneLoginView.findViewById(R.id.wechat_login_tv);
        wechatTips.setVisibility(GONE);

        // Fires on each edit with the number stripped of whitespace; an empty result disables the
        // button and hides the clear icon through setMainBtnEnable.
        phoneEditText.setTextChangedListener(new PhoneNumberEditText.TextChangedListener() {
            @Override
            public void onNumberChanged(String number) {
                boolean isNotEmpty = TextUtil.isNotEmpty(number);
                setMainBtnEnable(isNotEmpty);
            }
        });
        phoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The underline swaps between the two color resources to show whether the field
                // has focus.
                if (inputStateLine == null) {
                    return;
                }
                if (hasFocus) {
                    inputStateLine.setBackgroundResource(R.color.color_999999);
                } else {
                    inputStateLine.setBackgroundResource(R.color.color_dddddd);
                }
            }
        });
        // 一键清除
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                clearButton.setVisibility(INVISIBLE);
                // Clearing the text also fires the text listener with an empty number; the
                // explicit calls then also cancel any loading still shown on the button and on the
                // activity cover.
                phoneEditText.setText("");
                setMainBtnEnable(false);
                setLoadingState(false);
            }
        });

        // 获取验证码
        verifyCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (ClickGuard.isFastClick() || context == null) {
                    return;
                }
                // The network is checked before the send rule, so an offline tap shows the retry
                // toast and never enters the loading state.
                if (!LoginManager.isNetworkAvailable()) {
                    SetToast.setToastStrShort(getContext(),
                            v.getContext().getString(R.string.net_request_error_retry));
                    return;
                }
                InputKeyboardUtils.hideKeyboard(phoneEditText);
                // The view enters loading and sends only when AccountInfo.canSendCaptcha allows
                // this number; otherwise a toast reports that a code was already sent. The click
                // is tracked in both cases.
                if (AccountInfo.canSendCaptcha("1", phoneEditText.getPhoneNumber())) {
                    setLoadingState(true);
                    // getViewModel returns null outside a BindPhoneActivity, and
                    // sendVerificationCode handles that by clearing the loading state.
                    sendVerificationCode(getViewModel(), phoneEditText);
                } else {
                    SetToast.setToastStrShort(getContext(),
                            context.getString(R.string.login_have_sent_captcha));
                }
                StatisticsEventTracker.trackClick("phonebind_#_getverification_click");
            }
        });
    }

    /**
     * Validates and encrypts the number, then asks the view model to check it. Every early exit
     * clears the loading set by the click handler; the success path leaves loading on.
     */
    @SuppressLint("CheckResult")
    public void sendVerificationCode(final LoginViewModel viewModel, PhoneNumberEditText mEditTextPhone) {
        final Context context = getContext();
        if (context == null || viewModel == null) {
            setLoadingState(false);
            return;
        }
        if (!LoginManager.isNetworkAvailable()) {
            setLoadingState(false);
            SetToast.setToastStrShort(getContext(), context.getString(R.string.net_error));
            return;
        }
        String phoneNumber = mEditTextPhone.getPhoneNumber();
        // A number that fails TextUtil.isMobile gets the please-enter-phone toast, and no request
        // is made.
        if (TextUtil.isMobile(phoneNumber)) {
            // The number is wrapped in a one-element array, so the callback reads index 0. An
            // empty list or an empty first entry aborts and clears loading.
            PhoneEncryptor.encrypt(new String[]{phoneNumber}, new EncryptCallback() {
                @Override
                public void onResult(@NonNull List<String> encryptPhoneList) {
                    if (encryptPhoneList.size() == 0) {
                        setLoadingState(false);
                        return;
                    }
                    String encryptPhone = encryptPhoneList.get(0);
                    if (TextUtil.isEmpty(encryptPhone)) {
                        setLoadingState(false);
                        return;
                    }
                    // The request carries only the encrypted number; the plain number is never put
                    // into the UserEntity.
                    UserEntity userEntity = new UserEntity();
                    userEntity.setEncryptPhone(encryptPhone);
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.create(userEntity);
                    // The second argument is a key in the same form as the click event tracked by
                    // the button.
                    viewModel.checkCaptcha(loginRequest, "phonebind_#_getverification_fail");
                }
            });
        } else {
            setLoadingState(false);
            // 手机号格式有误
            SetToast.setToastStrShort(getContext(), context.getString(R.string.login_please_enter_phone));
        }
    }

    /**
     * Sends the code through the host activity's view model, passing the activity's bind type. rid
     * is either the captcha token or the fixed value from requestCode. If the host is not a
     * BindPhoneActivity or has no view model, it clears loading and stops without a message.
     */
    @SuppressLint("CheckResult")
    public void sendVerifyCode(@NonNull final String mobileNumber, String rid) {
        final Context context = getContext();
        if (!(context instanceof BindPhoneActivity)) {
            setLoadingState(false);
            return;
        }
        BindPhoneActivity bindPhoneActivity = (BindPhoneActivity) context;
        LoginViewModel loginViewModel = bindPhoneActivity.getLoginViewModel();
        if (loginViewModel == null) {
            setLoadingState(false);
            return;
        }
        loginViewModel.encryptAndSendCaptcha(mobileNumber, rid, bindPhoneActivity.getBindType(), "phonebind_#_getverification_fail");
    }

    /**
     * Shows or hides the host activity's cover. In any other context it does nothing, so only the
     * button shows loading.
     */
    public final void setActivityLoading(boolean isShow) {
        if (getContext() instanceof BindPhoneActivity) {
            BindPhoneActivity bindPhoneActivity = (BindPhoneActivity) getContext();
            bindPhoneActivity.setCoverVisible(isShow);
        }
    }

    /**
     * 显示验证码提示框
     *
     * @param mobileNum 手机号
     */
    public final void showCaptcha(final String mobileNum) {

        // The captcha dialog is built on the BindPhoneActivity itself; in any other context no
        // dialog is shown.
        final Context context = getContext();
        if (!(context instanceof BindPhoneActivity)) {
            return;
        }
        BindPhoneActivity bindPhoneActivity = (BindPhoneActivity) context;
        // Only a successful captcha continues, casting its token to String and sending it as rid.
        // onError does nothing, and loading was already cleared by requestCode.
        CaptchaDialogHelper.showCaptchaDialog(bindPhoneActivity, new SMCaptchaDialog.SmCaptchaWebViewListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CharSequence token) {

                sendVerifyCode(mobileNum, (String) token);
            }
        });
    }

    /**
     * 请求验证码
     *
     * @param isOpen 为 true 时先弹出验证码提示框，否则直接发送
     */
    public void requestCode(boolean isOpen) {
        // Does nothing at all when the field's number fails TextUtil.isMobile.
        String mobileNum = phoneEditText.getPhoneNumber();
        if (TextUtil.isMobile(mobileNum)) {
            if (isOpen) {
                // Loading is cleared before the dialog opens; in this branch sendVerifyCode is
                // reached only through the dialog's success callback.
                setLoadingState(false);
                showCaptcha(mobileNum);
            } else {
                // Without the dialog, this fixed string is passed as rid in place of a captcha
                // token.
                sendVerifyCode(mobileNum, "20180817160958967672365a4t3bf655");
            }
        }
    }

    /**
     * Returns null for any host that is not a BindPhoneActivity; it can also be null when that
     * activity has no view model.
     */
    private LoginViewModel getViewModel() {
        final Context context = getContext();
        if (context instanceof BindPhoneActivity) {
            BindPhoneActivity bindPhoneActivity = (BindPhoneActivity) context;
            return bindPhoneActivity.getLoginViewModel();
        }
        return null;
    }

    /**
     * 启用或禁用控件中的按钮部分
     *
     * @param enable 是否启用 true 表示进入活跃态；false 表示进入非活跃态；
     */
    private void setMainBtnEnable(boolean enable) {

        // Button state and clear-icon visibility move together. INVISIBLE, not GONE, keeps the
        // icon's space, so the row does not shift when the icon hides.
        if (verifyCodeButton != null) {
            verifyCodeButton.setButtonEnable(enable);
        }
        if (clearButton == null) {
            return;
        }
        if (enable) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * 聚焦于输入框。如果逻辑上需要该功能，请调用
     */
    public void focusInput() {
        // Shows the keyboard for the field and then requests focus; it is a no-op if the field was
        // never found.
        if (phoneEditText != null) {
            InputKeyboardUtils.showKeyboard(phoneEditText);
            phoneEditText.requestFocus();
        }
    }

    /**
     * 设置加载状态
     *
     * @param isLoadingState 控件中的加载状态
     */
    public void setLoadingState(boolean isLoadingState) {
        // Ties the button's loading look to the activity cover, so callers switch both with one
        // call.
        if (verifyCodeButton != null) {
            verifyCodeButton.setLoading(isLoadingState);
        }
        setActivityLoading(isLoadingState);
    }
}
