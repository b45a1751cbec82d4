/*
 * Builds a one-click login panel that inflates a layout, shows the carrier and masked phone number
 * from the hosting LoginActivity, and renders a line of clickable protocol links. The login button
 * and the WeChat icon both require the policy checkbox to be selected. If it is not, a privacy
 * dialog opens instead: a bottom sheet or a centered dialog, chosen by getLoginType. Declining
 * that dialog shows a guide popup beside the checkbox and shakes the policy row. Subclasses change
 * layout, dialog style and popup placement by overriding getLayoutId, getLoginType and
 * getPolicyGuidePopupDirection. Most actions do nothing unless the view's context is a
 * LoginActivity.
 */
package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmuser.model.entity.OneClickLoginEntity;
import com.torlebex.qmuser.ui.LoginActivity;
import com.torlebex.qmuser.ui.dialog.LoginBottomPrivacyDialog;
import com.torlebex.qmuser.ui.dialog.LoginOrBindPrivacyDialog;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.GuideLoginPolicyPopup;
import unnamed.ClickGuard;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.RewardTextFormatter;
import unnamed.StatisticsEventTracker;
import unnamed.NetworkUtil;

public class OneClickLoginView extends FrameLayout {
    /**
     * Values returned by getLoginType. This class returns LOGIN_TYPE_FULL; only LOGIN_TYPE_FULL
     * sends several of the click and exposure events below.
     */
    public static final int LOGIN_TYPE_FULL = 0;

    /**
     * Makes handleLoginClick open the bottom-sheet privacy dialog instead of the centered one.
     */
    public static final int LOGIN_TYPE_BOTTOM = 1;
    /**
     * Hides the sub layout before the centered dialog opens, as the bottom type does.
     */
    public static final int LOGIN_TYPE_POPUP = 2;
    public int gravity = 0;
    public String tipTitle = "";
    public int sourceFrom = 0;
    /**
     * 一键登录返回的手机号码信息
     */
    public NumberInfoEntity numberInfo;
    /**
     * Every view field from here down is assigned in inflateContentView, so it stays null until
     * initView has run.
     */
    public LoginButton loginButton;
    public TextView operatorText;
    public TextView phoneNumberText;
    public ImageView phoneLoginImage;
    public ImageView wechatLoginImage;
    public ImageView lastLoginTips;
    public ConstraintLayout subLoginLayout;
    //用户协议勾选框
    public ImageView policySelectImage;
    public View policyLayout;
    //用户协议文本
    public TextView protocolsText;
    /**
     * Rebuilt on each setupProtocolText call and reused by showBottomPrivacyDialog, so the dialog
     * shows the same list as the inline text.
     */
    public ArrayList<OneClickLoginEntity.OneClickProtocol> protocols;
    //未选中协议提示popup
    public GuideLoginPolicyPopup guidePopup;

    /**
     * Leaves gravity at 0, tipTitle empty and sourceFrom at 0.
     */
    public OneClickLoginView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * The fields are assigned before initView runs, so they are already set while the view is
     * built.
     */
    public OneClickLoginView(@NonNull Context context, int gravity, String tipTitle, int sourceFrom) {
        super(context);
        this.gravity = gravity;
        this.tipTitle = tipTitle;
        this.sourceFrom = sourceFrom;
        initView(context);
    }

    /**
     * Runs from the constructors, so subclass overrides of getLayoutId and getLoginType are called
     * before the subclass's own fields are initialized. Those overrides must not depend on
     * subclass instance state.
     */
    public final void initView(@NonNull Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Views must exist before bindNumberInfo and setupProtocolText write into them.
        View contentView = inflateContentView();
        addView(contentView);
        // Only a LoginActivity can supply number info. Any other context gets the protocol line
        // without a carrier entry.
        if (context instanceof LoginActivity) {
            NumberInfoEntity numberInfo = ((LoginActivity) context).getNumberInfo();
            if (numberInfo != null) {
                bindNumberInfo(numberInfo);
            }
            //初始化协议文案
            setupProtocolText(numberInfo);
        }else {
            setupProtocolText(null);
        }
    }

    /*************************************登录view创建模块start*********************************************************/
    /**
     * 全屏登录 创建view
     */
    public final View inflateContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false; the result is attached by addView in initView.
        View loginView = inflater.inflate(getLayoutId(), this, false);
        subLoginLayout = loginView.findViewById(R.id.rl_sub_one_click_login);
        operatorText = loginView.findViewById(R.id.mobile_operator);
        phoneNumberText = loginView.findViewById(R.id.tv_phone_number);
        loginButton = loginView.findViewById(R.id.login_btn);
        phoneLoginImage = loginView.findViewById(R.id.bt_phone_vercode_login);
        wechatLoginImage = loginView.findViewById(R.id.bt_login_weixin);
        lastLoginTips = loginView.findViewById(R.id.last_login_tips);
        policySelectImage = loginView.findViewById(R.id.iv_app_phone_user_policy_select);
        policyLayout = loginView.findViewById(R.id.policy_layout);
        protocolsText = loginView.findViewById(R.id.tv_protocols);
        // These views are forced visible here, but updateLastLoginTips, reached through
        // bindClickListeners below, may hide the tip again.
        wechatLoginImage.setVisibility(VISIBLE);
        lastLoginTips.setVisibility(VISIBLE);
        View wechatLoginTV = loginView.findViewById(R.id.wechat_login_tv);
        wechatLoginTV.setVisibility(VISIBLE);
        // Must come after the findViewById calls, because the listeners and updateLastLoginTips
        // use those fields.
        bindClickListeners(loginView);
        return loginView;
    }

    /**
     * Overriding layouts must define every id looked up in inflateContentView. The unconditional
     * setVisibility calls would throw on a missing one.
     */
    public int getLayoutId() {
        return R.layout.one_click_login_account_layout;
    }

    public int getLoginType() {
        return LOGIN_TYPE_FULL;
    }

    /*************************************登录view创建模块end*********************************************************/

    /*************************************监听事件模块start*********************************************************/
    /**
     * 登录按钮点击事件
     */
    public void handleLoginClick() {
        Context context = getContext();
        // The click event is reported before the policy check, so it is counted even when a dialog
        // is shown instead of a login.
        if (ClickGuard.isFastClick() || !(context instanceof LoginActivity)) {
            return;
        }
        LoginActivity activity = (LoginActivity) context;
        reportQuickLoginClick();
        // An unchecked policy box always ends the click here with a dialog. The sub layout is
        // hidden only when numberInfo exists, because both dialogs show nothing without it and
        // would then never restore the layout. The full type keeps the layout visible.
        if (!policySelectImage.isSelected()) {
            if (getLoginType() == LOGIN_TYPE_BOTTOM) {
                if (numberInfo != null) {
                    subLoginLayout.setVisibility(INVISIBLE);
                }
                showBottomPrivacyDialog();
            } else {
                if (getLoginType() == LOGIN_TYPE_POPUP && numberInfo != null) {
                    subLoginLayout.setVisibility(INVISIBLE);
                }
                showPrivacyDialog(0);
            }
            return;
        }
        // The network is checked only after consent, so an offline user still sees the privacy
        // dialog first.
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(getContext(), activity.getString(R.string.net_request_error_retry));
            return;
        }
        activity.beginLogin("1");
    }

    /**
     * 登陆界面 点击监听
     */
    public void bindClickListeners(View loginView) {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLoginClick();
            }
        });
        // Phone login is not gated by the policy checkbox.
        phoneLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (getLoginType() == LOGIN_TYPE_FULL) {
                    StatisticsEventTracker.trackClick("quicklogin_#_phonelogin_click");
                }
                prepareLoginExit();
            }
        });
        wechatLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (getLoginType() == LOGIN_TYPE_FULL) {
                    StatisticsEventTracker.trackClick("quicklogin_#_wechatlogin_click");
                }
                // Type 1 makes the dialog's confirm button start WeChat login instead of the
                // one-click login.
                if (!policySelectImage.isSelected()) {
                    showPrivacyDialog(1);
                } else {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        SetToast.setToastStrShort(getContext(), v.getContext().getString(R.string.net_request_error_retry));
                        return;
                    }
                    reportWechatLoginSucceed();
                }
            }
        });
        // Resets consent whenever listeners are bound. The checkbox's selected flag is the only
        // record of agreement used in this class.
        policySelectImage.setSelected(false);
        policySelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the unchecked-to-checked transition; unchecking is not tracked.
                if (!policySelectImage.isSelected()) {
                    reportPolicyRadioClick();
                }
                policySelectImage.setSelected(!policySelectImage.isSelected());
            }
        });
        updateLastLoginTips();
    }

    /*************************************监听事件模块end*********************************************************/

    /**
     * 设置协议文案
     */
    public void setupProtocolText(NumberInfoEntity numberInfo) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The full-screen type uses its own event id and a darker link colour; every other type
        // uses the popup event id and a lighter grey.
        String eventId = (getLoginType() == LOGIN_TYPE_FULL) ? "quicklogin_privacybar_privacypolicy_click" : "quickloginpopup_privacybar_privacypolicy_click";
        //协议文案颜色
        int lightColor = (getLoginType() == LOGIN_TYPE_FULL) ? ContextCompat.getColor(context, R.color.standard_font_666) : ContextCompat.getColor(context, R.color.color_999999);
        // The capacity covers the optional carrier entry plus the four fixed entries, so the list
        // ends up with 4 or 5 items.
        protocols = new ArrayList<>(5);
        // The carrier protocol is listed first, and only when the carrier title is non-empty.
        if (numberInfo != null && TextUtil.isNotEmpty(numberInfo.getOperatorTitle())) {
            protocols.add(new OneClickLoginEntity.OneClickProtocol(numberInfo.getOperatorTitle(), numberInfo.getProtocolUrl()));
        }
        protocols.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_user_policy), AppConfigStore.getInstance().getUserProtocolUrl(context)));
        protocols.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_privacy_policy), AppConfigStore.getInstance().getPrivacyProtocolUrl(context)));
        protocols.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_child_info), AppConfigStore.getInstance().getChildProtocolUrl(context)));
        protocols.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_young_policy), AppConfigStore.getInstance().getTeenagerCivilizationProtocolUrl(context)));
        // Without this movement method the spans built below would not receive taps.
        protocolsText.setMovementMethod(CustomMovementMethod.getInstance());
        protocolsText.setText(RewardTextFormatter.buildProtocolText(
                context.getString(R.string.login_remind_policy),
                protocols, eventId, lightColor));
    }

    /**
     * 协议 弹窗
     *
     * @param type 1微信 0 登录
     */
    public final void showPrivacyDialog(int type) {
        // Without numberInfo nothing opens. In that case a login or WeChat click with the box
        // unchecked ends silently.
        if (getContext() instanceof LoginActivity && numberInfo != null) {
            LoginActivity activity = (LoginActivity) getContext();
            // Closes the guide popup so it does not sit on top of the dialog.
            if (guidePopup != null && guidePopup.isShowing()) {
                guidePopup.dismiss();
            }
            StatisticsEventTracker.trackClick("quicklogin_policypopup_#_show");
            // The dialog is fetched back from the helper after it is shown, so its style and
            // listener are applied to the instance already on screen.
            activity.getDialogHelper().addAndShowDialog(LoginOrBindPrivacyDialog.class);
            LoginOrBindPrivacyDialog privacyDialog = activity.getDialogHelper().getDialog(LoginOrBindPrivacyDialog.class);
            if (privacyDialog != null && numberInfo != null) {
                privacyDialog.setShowStyleAndOperate(0, numberInfo.getOperatorType(), numberInfo.getProtocolUrl());
                privacyDialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Restores the sub layout that handleLoginClick may have hidden, then
                        // points the user at the checkbox.
                        subLoginLayout.setVisibility(VISIBLE);
                        StatisticsEventTracker.trackClick("quicklogin_policypopup_cancel_click");
                        activity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                        showPolicyGuidePopup();
                    }

                    @Override
                    public void onRightClick(View view) {
                        StatisticsEventTracker.trackClick("quicklogin_policypopup_confirm_click");
                        // Confirming counts as consent, so later clicks skip the dialog and go
                        // straight to login.
                        policySelectImage.setSelected(true);
                        activity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                        if (!NetworkUtil.isNetworkAvailable()) {
                            SetToast.setToastStrShort(getContext(), getContext().getString(R.string.net_request_error_retry));
                            return;
                        }
                        // type 0 comes from handleLoginClick and type 1 from the WeChat icon.
                        if (type == 0) {
                            activity.beginLogin("1");
                        } else {
                            reportWechatLoginSucceed();
                        }
                    }
                });
            }
        }
    }


    /**
     * 底部弹窗样式 隐私协议弹窗
     */
    public final void showBottomPrivacyDialog() {
        if (getContext() instanceof LoginActivity && numberInfo != null) {
            LoginActivity activity = (LoginActivity) getContext();
            if (guidePopup != null && guidePopup.isShowing()) {
                guidePopup.dismiss();
            }
            StatisticsEventTracker.trackClick("quicklogin_policypopup_#_show");
            activity.getDialogHelper().addAndShowDialog(LoginBottomPrivacyDialog.class);
            LoginBottomPrivacyDialog dialog = activity.getDialogHelper().getDialog(LoginBottomPrivacyDialog.class);
            // protocols is filled by setupProtocolText during initView, so it is normally already
            // present here.
            if (dialog != null && protocols != null) {
                int lightColor;
                // Special-channel builds use a lighter link colour in the bottom sheet.
                if (DeviceConfigStore.getInstance().isSpecialChannel()) {
                    lightColor = ContextCompat.getColor(getContext(), R.color.color_eaeaea);
                } else {
                    lightColor = ContextCompat.getColor(getContext(), R.color.standard_font_666);
                }
                dialog.setData(RewardTextFormatter.buildProtocolText("\u767b\u5f55\u524d\u8bf7\u60a8\u5148\u9605\u8bfb\u5e76\u540c\u610f", protocols, "", lightColor));
                dialog.setListener(new LoginBottomPrivacyDialog.ClickListener() {
                    @Override
                    public void onAgree() {
                        StatisticsEventTracker.trackClick("quicklogin_policypopup_confirm_click");
                        // Consent is recorded before the network check, so an offline user who
                        // agreed is not asked again on retry.
                        policySelectImage.setSelected(true);
                        activity.getDialogHelper().dismissDialogByType(LoginBottomPrivacyDialog.class);
                        if (!NetworkUtil.isNetworkAvailable()) {
                            SetToast.setToastStrShort(getContext(), getContext().getString(R.string.net_request_error_retry));
                            return;
                        }
                        activity.beginLogin("1");
                    }

                    @Override
                    public void onDisAgree() {
                        // Declining restores the hidden sub layout and falls back to the guide
                        // popup beside the checkbox.
                        subLoginLayout.setVisibility(VISIBLE);
                        StatisticsEventTracker.trackClick("quicklogin_policypopup_cancel_click");
                        showPolicyGuidePopup();
                    }
                });
            }
        }
    }

    /**
     * Direction 1 places the popup above the checkbox; any other value drops it directly below.
     */
    public int getPolicyGuidePopupDirection() {
        return 2;
    }

    /**
     * 显示未选中协议提示
     */
    public final void showPolicyGuidePopup() {
        Context context = getContext();
        if (context instanceof LoginActivity) {
            // Created once and reused, so the triangle direction is fixed when it is first built
            // and an override must return a constant.
            if (null == guidePopup) {
                guidePopup = new GuideLoginPolicyPopup(context);
                guidePopup.setTriangleDirection(getPolicyGuidePopupDirection());
            }
            if (!guidePopup.isShowing()) {
                if (getPolicyGuidePopupDirection() == 1) {
                    // The negative y offset lifts the popup above the anchor. For example, a popup
                    // 100 px tall and dp_32 resolving to 64 px give an offset of -(100 + 64) =
                    // -164 px.
                    guidePopup.showAsDropDown(policySelectImage, 0, -(int) (guidePopup.getTotalHeight() + getResources().getDimension(R.dimen.dp_32)), Gravity.LEFT);
                } else {
                    //与勾选框对齐
                    guidePopup.showAsDropDown(policySelectImage, 0, 0, Gravity.LEFT);
                }
            }
            //抖动
            YoYo.with(Techniques.Shake).duration(1000).playOn(policyLayout);
        }
    }

    /**
     * Switches the activity to phone-code login and closes any guide popup left over from this
     * panel.
     */
    public final void prepareLoginExit() {
        if (getContext() instanceof LoginActivity) {
            LoginActivity activity = (LoginActivity) getContext();
            activity.showPhoneLogin();
            if (guidePopup != null && guidePopup.isShowing()) {
                guidePopup.dismiss();
            }
        }
    }

    /**
     * The report methods are overridable hooks, so subclasses can send different event ids.
     */
    public void reportQuickLoginClick() {
        StatisticsEventTracker.trackClick("quicklogin_#_quicklogin_click");
    }

    /**
     * Every type asks the activity to start the WeChat login.
     */
    public final void reportWechatLoginSucceed() {
        Context context = getContext();
        if (context instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) context;
            // The event id is handed to the activity with the request, not sent to the tracker
            // here.
            loginActivity.requestUserLogin("quicklogin_#_wechatlogin_succeed");
        }
    }

    public void reportQuickLoginSucceed() {
        StatisticsEventTracker.trackClick("quicklogin_#_quicklogin_succeed");
    }

    public void reportPolicyRadioClick() {
        StatisticsEventTracker.trackClick("quicklogin_privacybar_radiobutton_click");
    }

    /**
     * The tip appears only when the activity reports WeChat as the last login. Its exposure is
     * tracked only for the full-screen type.
     */
    public final void updateLastLoginTips() {
        Context context = getContext();
        if (context instanceof LoginActivity && ((LoginActivity) context).isLastLoginWechat()) {
            lastLoginTips.setVisibility(VISIBLE);
            if (getLoginType() == LOGIN_TYPE_FULL) {
                //最近一次登录方式：微信提示曝光
                StatisticsEventTracker.trackClick("quicklogin_#_lastlogin_show");
            }
        } else {
            lastLoginTips.setVisibility(GONE);
        }
    }

    /**
     * Null-checked because it may be called before the button is available.
     */
    public void setLoginButtonVisible(boolean visible) {
        if (loginButton != null) {
            loginButton.setButtonVisible(visible);
        }
    }

    /**
     * Setting numberInfo is what allows both privacy dialogs to open. The protocol text is not
     * rebuilt here, so a later call leaves the earlier carrier entry, or its absence, in place.
     */
    public void bindNumberInfo(@NonNull NumberInfoEntity info) {
        numberInfo = info;
        if (operatorText != null) {
            // Locale.US keeps the formatting independent of the device locale. The carrier type
            // fills the placeholder.
            operatorText.setText(String.format(Locale.US, "中国%s认证", info.getOperatorType()));
        }
        // An empty masked number leaves the text view as it was.
        if (phoneNumberText != null && TextUtil.isNotEmpty(info.getSecurityphone())) {
            phoneNumberText.setText(info.getSecurityphone());
        }
    }

    /**
     * Lets the host close the guide popup, for example when the panel is being replaced.
     */
    public void dismissGuidePopup() {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }
}
