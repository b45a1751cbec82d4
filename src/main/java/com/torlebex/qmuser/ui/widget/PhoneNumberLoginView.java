/*
 * A phone-number login screen that lives inside LoginActivity and drives the verification-code and
 * third-party login entry points from one inflated layout. Both constructors run init, which
 * inflates the layout, stores its child views in the public fields and binds every click, focus
 * and text listener, so those fields are non-null once construction ends. The selected state of
 * policySelectIcon serves as the agreement flag: each login button checks it first and, if it is
 * unset, routes through the privacy dialog, which replays the same action after consent. Loading
 * state is shared between the button spinner and the activity cover through setButtonLoading, and
 * each failure branch clears it.
 */
package com.torlebex.qmuser.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.OneClickLoginEntity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.shumei.SMCaptchaDialog;
import com.torlebex.qmuser.ui.LoginActivity;
import com.torlebex.qmuser.ui.dialog.LoginOrBindPrivacyDialog;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.AppConfigStore;
import unnamed.CaptchaDialogHelper;
import unnamed.ClickGuard;
import unnamed.GuideLoginPolicyPopup;
import unnamed.LoginNavigator;
import unnamed.LoginRequest;
import unnamed.NetworkUtil;
import unnamed.PhoneEncryptor;
import unnamed.RewardTextFormatter;
import unnamed.StatisticsEventTracker;

/**
 * note:手机号登录页面
 */

public class PhoneNumberLoginView extends FrameLayout {
    /**
     * Filled by createContentView; bindListeners dereferences these fields, so it must only run
     * after they are assigned.
     */
    public PhoneNumberEditText phoneEditText;
    public ImageView clearButton;
    public View inputStateLine;
    public LoginButton verifyCodeButton;
    public ImageView wechatLoginIcon;
    public ImageView policySelectIcon;
    public ImageView lastLoginTips;
    public LinearLayout policyLayout;
    public TextView protocolsText;
    /**
     * Created lazily by showTipPopup and then reused, so it stays null until the user first
     * declines the privacy dialog.
     */
    public GuideLoginPolicyPopup popupWindow;
    /**
     * Height-to-width ratio below which the logo may be hidden while the keyboard is open; taller
     * screens leave the logo alone.
     */
    public static final float ASPECT_RATIO_THRESHOLD = 1.77f;


    public PhoneNumberLoginView(@NonNull Context context) {
        super(context);
        init();
    }

    public PhoneNumberLoginView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns null whenever the host context is not a LoginActivity, and checkAndSendVerifyCode
     * treats null as a reason to stop loading.
     */
    private LoginViewModel getViewModel() {
        Context context = getContext();
        if (context instanceof LoginActivity) {
            return ((LoginActivity) context).getViewModel();
        }
        return null;
    }

    @SuppressLint("CheckResult")
    public void checkAndSendVerifyCode(final LoginViewModel viewModel, PhoneNumberEditText mEditTextPhone) {
        Context context = getContext();
        // Each early return clears the loading state that the caller switched on before calling
        // in.
        if (context == null || viewModel == null) {
            setButtonLoading(false);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            setButtonLoading(false);
            SetToast.setToastStrShort(getContext(), context.getString(R.string.net_error));
            return;
        }

        String phoneNumber = mEditTextPhone.getPhoneNumber();

        // The number is validated here because the button only becomes enabled when the field is
        // non-empty, not when it is a valid mobile number.
        if (TextUtil.isMobile(phoneNumber)) {
            PhoneEncryptor.encrypt(new String[]{phoneNumber}, new EncryptCallback() {
                @Override
                public void onResult(@NonNull List<String> strings) {
                    // An empty result list is turned into an empty string, so both an empty list
                    // and an empty encrypted value end loading and stop the request.
                    String encryptPhone = strings.isEmpty() ? "" : strings.get(0);
                    if (TextUtil.isEmpty(encryptPhone)) {
                        setButtonLoading(false);
                        return;
                    }
                    UserEntity entity = new UserEntity();
                    entity.setEncryptPhone(encryptPhone);
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.create(entity);
                    // On success loading stays on here; the view model's checkCaptcha takes over
                    // the request together with the failure event name.
                    viewModel.checkCaptcha(loginRequest, "verification_#_phonelogin_fail");
                }
            });
        } else {
            setButtonLoading(false);
            SetToast.setToastStrShort(getContext(), context.getString(R.string.login_please_enter_phone));
        }
    }

    public final View createContentView() {
        // Inflated with attachToRoot false so that init can add the returned view itself with
        // addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.phone_login_account_layout, this, false);
        this.phoneEditText = view.findViewById(R.id.login_msg_phone_et);
        this.clearButton = view.findViewById(R.id.login_msg_phone_clear);
        inputStateLine = view.findViewById(R.id.input_state_line);
        this.verifyCodeButton = view.findViewById(R.id.get_verify_code);
        this.wechatLoginIcon = view.findViewById(R.id.bt_login_weixin);
        this.lastLoginTips = view.findViewById(R.id.last_login_tips);
        this.policySelectIcon = view.findViewById(R.id.iv_app_phone_user_policy_select);
        this.policyLayout = view.findViewById(R.id.policy_layout);
        this.protocolsText = view.findViewById(R.id.tv_protocols);
        // The wechatLoginIcon and its label are forced visible whatever the layout declares.
        wechatLoginIcon.setVisibility(VISIBLE);
        view.findViewById(R.id.wechat_login_tv).setVisibility(VISIBLE);
        bindListeners();
        return view;
    }

    /**
     * 打开获取验证码页面
     */
    public void openLoginPage() {
        String number = phoneEditText.getPhoneNumber();
        // Invalid numbers do nothing; the toast-enabled flag is taken from the activity when
        // possible and defaults to true otherwise.
        if (TextUtil.isMobile(number)) {
            if (getContext() instanceof LoginActivity) {
                LoginNavigator.startVerifyCodeActivity(getContext(), number, false, ((LoginActivity) getContext()).isLoginSuccessToastEnabled());
            } else {
                LoginNavigator.startVerifyCodeActivity(getContext(), number, false, true);
            }
        }
    }

    /**
     * note : 关闭popup弹窗
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void init() {
        // Runs from both constructors: fields are bound first, then the keyboard listener is
        // attached to the activity's content view.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(createContentView());
        addKeyboardListener();
    }

    // 协议配置方法
    public final void setupProtocolText() {
        // Builds four links in fixed order (user, privacy, child information, teenager policy),
        // each pairing a label string with a URL from AppConfigStore.
        Context c = getContext();
        if (c == null) {
            return;
        }
        int linkColor = ContextCompat.getColor(c, R.color.standard_font_666);
        ArrayList<OneClickLoginEntity.OneClickProtocol> protocols = new ArrayList<>(4);
        protocols.add(new OneClickLoginEntity.OneClickProtocol(c.getString(R.string.setting_app_user_policy), AppConfigStore.getInstance().getUserProtocolUrl(c)));
        protocols.add(new OneClickLoginEntity.OneClickProtocol(c.getString(R.string.setting_app_privacy_policy), AppConfigStore.getInstance().getPrivacyProtocolUrl(c)));
        protocols.add(new OneClickLoginEntity.OneClickProtocol(c.getString(R.string.setting_app_child_info), AppConfigStore.getInstance().getChildProtocolUrl(c)));
        protocols.add(new OneClickLoginEntity.OneClickProtocol(c.getString(R.string.setting_app_young_policy), AppConfigStore.getInstance().getTeenagerCivilizationProtocolUrl(c)));
        // The movement method is set before the text so that the clickable spans built by
        // RewardTextFormatter respond to taps.
        protocolsText.setMovementMethod(CustomMovementMethod.getInstance());
        protocolsText.setText(RewardTextFormatter.buildProtocolText(c.getString(R.string.login_remind_policy), protocols, "quicklogin_privacybar_privacypolicy_click", linkColor));
    }

    public final void bindListeners() {
        phoneEditText.setTextChangedListener(new PhoneNumberEditText.TextChangedListener() {
            @Override
            public void onNumberChanged(String phone) {
                // Only checks for non-empty input; "123" enables the button, and the mobile format
                // is checked later on click.
                boolean hasNumber = TextUtil.isNotEmpty(phone);
                setMainBtnEnable(hasNumber);
            }
        });

        ((EditText) phoneEditText).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (inputStateLine != null) {
                    if (hasFocus) {
                        // The underline is darker while the field has focus and lighter when it
                        // loses focus.
                        inputStateLine.setBackgroundResource(R.color.color_999999);
                    } else {
                        inputStateLine.setBackgroundResource(R.color.color_dddddd);
                    }
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                ((EditText) phoneEditText).setText("");
                setMainBtnEnable(false);
                clearButton.setVisibility(View.INVISIBLE);
                setButtonLoading(false);
            }
        });
        // 获取验证码点击事件
        verifyCodeButton.setButtonEnable(false);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context c = view.getContext();
                // ClickGuard drops rapid repeat taps before any tracking or keyboard work runs.
                if (ClickGuard.isFastClick() || c == null) {
                    return;
                }

                StatisticsEventTracker.trackClick("phonelogin_#_getverification_click");

                InputKeyboardUtils.hideKeyboard(phoneEditText);

                // 未勾选用户协议
                if (!policySelectIcon.isSelected()) {
                    // Type 0 tells showPrivacyPolicyDialog to resume this verification-code flow
                    // after the user agrees.
                    showPrivacyPolicyDialog(0);
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrShort(getContext(), view.getContext().getString(R.string.net_request_error_retry));
                    return;
                }

                String phoneNum = phoneEditText.getPhoneNumber();
                // AccountInfo decides whether a code may be sent to this number now; if not, the
                // user is told a code was already sent and nothing is requested.
                if (AccountInfo.canSendCaptcha("1", phoneNum)) {
                    // 展示loading
                    setButtonLoading(true);
                    checkAndSendVerifyCode(getViewModel(), phoneEditText);
                } else {
                    SetToast.setToastStrShort(getContext(), c.getString(R.string.login_have_sent_captcha));
                }
            }
        });

        //微信登录
        wechatLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                StatisticsEventTracker.trackClick("phonelogin_#_wechatlogin_click");

                if (!policySelectIcon.isSelected()) {
                    // Type 1, or any value other than 0, makes the dialog continue with
                    // onWechatLoginSucceed once the user agrees.
                    showPrivacyPolicyDialog(1);
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrShort(getContext(), v.getContext().getString(R.string.net_request_error_retry));
                    return;
                }
                onWechatLoginSucceed();
            }
        });
        // 用户服务条款选中
        policySelectIcon.setSelected(false);
        policySelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEventTracker.trackClick("phonelogin_privacybar_radiobutton_click");
                boolean isSelect = policySelectIcon.isSelected();
                // Tapping toggles the flag, so a second tap withdraws consent.
                policySelectIcon.setSelected(!isSelect);
            }
        });
        // 设置文案
        setupProtocolText();
        updateLastLoginTips();
    }

    public final void addKeyboardListener() {
        // Any exception while finding the content view's first child is swallowed, in which case
        // no keyboard listener is registered and the logo is never adjusted.
        try {
            Context context = getContext();
            if (context instanceof LoginActivity) {
                LoginActivity activity = (LoginActivity) context;
                FrameLayout layout = activity.findViewById(android.R.id.content);
                layout.getChildAt(0).getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Runs on every global layout pass, including those caused by the
                                // keyboard opening or closing.
                                decideIfHideLabelOrIcon(activity);
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * note: 发送验证码
     *
     * @param rid 图形验证返回的rid
     */
    @SuppressLint("CheckResult")
    public void sendVerifyCodeWithRid(@NonNull String mobile, String rid) {
        Context context = getContext();
        if (context instanceof LoginActivity) {
            LoginActivity activity = (LoginActivity) context;
            LoginViewModel viewModel = activity.getViewModel();
            if (viewModel == null) {
                setButtonLoading(false);
                return;
            }

            // Encryption and sending are handed to the view model together with the activity's
            // login type; loading is only cleared here when no view model is available.
            viewModel.encryptAndSendCaptcha(mobile, rid, activity.getLoginType(), "verification_#_phonelogin_fail");
        } else {
            setButtonLoading(false);
        }
    }

    public final void setLoading(boolean visible) {
        if (getContext() instanceof LoginActivity) {
            ((LoginActivity) getContext()).setCoverVisible(visible);
        }
    }

    public final void showPrivacyPolicyDialog(final int type) {
        if (getContext() instanceof LoginActivity) {
            LoginActivity activity = ((LoginActivity) getContext());
            // An open tip popup is closed first so it does not sit on top of the dialog.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            StatisticsEventTracker.trackClick("phonelogin_policypopup_#_show");
            activity.getDialogHelper().addAndShowDialog(LoginOrBindPrivacyDialog.class);
            LoginOrBindPrivacyDialog dialog = activity.getDialogHelper().getDialog(LoginOrBindPrivacyDialog.class);
            // If the helper could not produce the dialog, the consent flow ends silently with the
            // agreement still unselected.
            if (dialog == null) {
                return;
            }
            dialog.setShowStyleAndOperate(2);
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View dialogView) {
                    activity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                    // Declining closes the dialog, then points at the checkbox with the popup and
                    // a shake animation.
                    showTipPopup();
                    StatisticsEventTracker.trackClick("phonelogin_policypopup_cancel_click");
                }

                @Override
                public void onRightClick(View dialogView) {
                    StatisticsEventTracker.trackClick("phonelogin_policypopup_confirm_click");
                    // 1.更新服务条款选中状态
                    policySelectIcon.setSelected(true);
                    activity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                    // 2.检测网络
                    if (!NetworkUtil.isNetworkAvailable()) {
                        SetToast.setToastStrShort(getContext(), dialogView.getContext().getString(R.string.net_request_error_retry));
                        return;
                    }
                    // 3.执行后续的操作
                    if (type == 0) {
                        InputKeyboardUtils.hideKeyboard(phoneEditText);
                        String phoneNum = phoneEditText.getPhoneNumber();
                        // Repeats the verification button's send checks, apart from the consent
                        // check that was just satisfied.
                        if (AccountInfo.canSendCaptcha("1", phoneNum)) {
                            setButtonLoading(true);
                            checkAndSendVerifyCode(getViewModel(), phoneEditText);
                        } else {
                            SetToast.setToastStrShort(getContext(), getContext().getString(R.string.login_have_sent_captcha));
                        }
                    } else {
                        onWechatLoginSucceed();
                    }
                }
            });
        }
    }

    private void decideIfHideLabelOrIcon(final LoginActivity activity) {
        View decorView = activity.getWindow().getDecorView();

        Rect r = new Rect();
        // r.bottom is the lowest visible pixel of the window, which moves up when the soft
        // keyboard covers part of it.
        decorView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Example: 1280x800 gives 1.6, below 1.77, so the check runs; 2340x1080 gives about 2.17
        // and the logo is left unchanged.
        float ratio = screenHeight / (float) screenWidth;
        if (ratio < ASPECT_RATIO_THRESHOLD) {
            // Integer maths: a decor height of 1280 gives 1280*2/3 = 853, so the logo is hidden
            // once the visible bottom is above 853, meaning the keyboard covers over a third of
            // the window; tablets always keep it.
            int keyBoardHeight = decorView.getHeight() * 2 / 3;
            if (keyBoardHeight > r.bottom && !KMScreenUtil.isPad(activity)) {
                ((LoginActivity) getContext()).logoView.setVisibility(GONE);
            } else {
                ((LoginActivity) getContext()).logoView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * note : 控制主按钮的可用状态
     */
    public void setMainBtnEnable(boolean enable) {
        // The clear icon's visibility follows the button's enabled state, so the two always change
        // together.
        if (clearButton != null) {
            if (enable) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(INVISIBLE);
            }
        }
        if (verifyCodeButton != null) {
            verifyCodeButton.setButtonEnable(enable);
        }
    }


    /**
     * note : 显示验证码弹窗
     */
    public final void showCaptchaDialog(final String phone) {
        Context context = getContext();
        if (!(context instanceof LoginActivity)) {
            return;
        }
        // onError is left empty, so a failed captcha leaves the button idle, because
        // requestVerifyCode already cleared loading before opening it.
        CaptchaDialogHelper.showCaptchaDialog(((LoginActivity) context), new SMCaptchaDialog.SmCaptchaWebViewListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(CharSequence rid) {
                // The captcha's rid comes back as a CharSequence and is cast to String before the
                // send.
                sendVerifyCodeWithRid(phone, (String) rid);
            }
        });
    }

    /**
     * note : 显示popup弹窗
     */
    public final void showTipPopup() {
        Context context = getContext();
        if (context instanceof LoginActivity) {
            // The triangle direction is set once when the popup is created.
            if (popupWindow == null) {
                popupWindow = new GuideLoginPolicyPopup(context);
                popupWindow.setTriangleDirection(2);
            }
            if (!popupWindow.isShowing()) {
                // The popup is only shown when it is not already open, but the shake below replays
                // on every call.
                popupWindow.showAsDropDown(policySelectIcon, 0, 0, Gravity.LEFT);
            }
            // Shakes the whole policy row for 1000 ms to draw attention to the unchecked
            // agreement.
            YoYo.with(Techniques.Shake).duration(1000L).playOn(policyLayout);
        }
    }

    /**
     * note : 发送验证码
     */
    public void requestVerifyCode(boolean limitTest) {
        String phone = phoneEditText.getPhoneNumber();
        // An invalid number does nothing here, so any loading already on is not cleared by this
        // method.
        if (TextUtil.isMobile(phone)) {
            if (limitTest) {
                // With limitTest the spinner is stopped before the captcha dialog opens, and the
                // send happens in its onSuccess.
                setButtonLoading(false);
                showCaptchaDialog(phone);
            } else {
                // Without limitTest the captcha step is skipped and the code is sent with this
                // fixed rid string.
                sendVerifyCodeWithRid(phone, "20180817160958967672365a4t3bf655");
            }
        }
    }

    /**
     * 请求键盘焦点
     */
    public void focusPhoneInput() {
        if (phoneEditText != null) {
            // The keyboard is shown first, and then focus is requested, which also darkens the
            // underline through the focus listener.
            InputKeyboardUtils.showKeyboard(phoneEditText);
            ((EditText) phoneEditText).requestFocus();
        }
    }

    public final void updateLastLoginTips() {
        final Context context = getContext();
        // The tip shows only when the activity reports that the last login used wechat, and each
        // time it is shown an exposure event is tracked.
        if (context instanceof LoginActivity && ((LoginActivity) context).isLastLoginWechat()) {
            lastLoginTips.setVisibility(View.VISIBLE);
            StatisticsEventTracker.trackClick("phonelogin_#_lastlogin_show");
        } else {
            lastLoginTips.setVisibility(View.GONE);
        }
    }

    /**
     * note : 按钮的加载状态控制
     */
    public void setButtonLoading(boolean loading) {
        // The button spinner and the activity-wide cover from setLoading are always switched
        // together.
        if (verifyCodeButton != null) {
            verifyCodeButton.setLoadingState(loading);
        }
        setLoading(loading);
    }

    public final void onWechatLoginSucceed() {
        Context context = getContext();
        // No login result is checked here; the activity's requestUserLogin is asked to start the
        // login and receives this event name.
        if (context instanceof LoginActivity) {
            ((LoginActivity) context).requestUserLogin("phonelogin_#_wechatlogin_succeed");
        }
    }

    public void setPolicySelectStatus(boolean isSelect) {
        // Sets the same flag that both login buttons check before they proceed.
        policySelectIcon.setSelected(isSelect);
    }
}
