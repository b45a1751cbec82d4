/*
 * Shows a new-user bonus quick-login panel built from a layout: a masked phone number, an animated
 * login button, a close icon, an agreement checkbox and tappable agreement and activity-rule
 * links. Each constructor inflates the layout, looks up the child views and wires their click
 * handlers. updateNumberEntity then supplies the number data, which rebuilds the agreement text
 * and fills in the phone number. Taps are filtered by a fast-click check and passed to the
 * registered listener, which gets the checkbox state with each login tap. showTipsDialog and
 * hideTipsDialog place and remove a guide popup over the checkbox.
 */
package com.torlebex.qmuser.view.bonus;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.UriRouter;
import unnamed.ConfigManager;
import unnamed.EventTracker3;
import unnamed.LevelAlertPreference;
import unnamed.ClickThrottle;
import unnamed.NetworkStateManager;

public class NewUserBonusQuickLoginView extends FrameLayout {


    /**
     * Callback for the panel's two actions. The login callback gets the agreement checkbox state,
     * so the listener, not this view, decides what to do when the user has not agreed.
     */
    public interface OnQuickLoginButtonClickListener {
        void onQuickLoginClick(boolean checked);

        void onCloseClick();
    }

    private LoginButtonAnimationView loginButton;
    private ImageView check, ivClose;
    private TextView protocols, encryptedPhone, viewRule;
    /**
     * Starts false and flips together with the checkbox's selected state, so the two always match.
     */
    private boolean isChecked = false;
    private OnQuickLoginButtonClickListener listener;
    private LinearLayout policyLayout;
    private int dp_10, dp_32;
    /**
     * Rebuilt on each initSpannable call. Its 《…》 pairs decide which link index each span gets.
     */
    private String protocolStr;

    private Context mContext;
    private NumberInfoEntity numberInfoEntity;
    private PolicyCheckPop policyGuidePopup;

    public NewUserBonusQuickLoginView(@NonNull Context context) {
        super(context);
        init(context);
    }




    public NewUserBonusQuickLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewUserBonusQuickLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void doButtonAnimation() {
        // The button is only set by findView, so this guards against a layout that lacks it.
        if (null != loginButton) {
            loginButton.repeat();
        }
    }

    /**
     * findView
     *
     * @param inflate view
     */
    public void findView(View inflate) {
        // Runs on the inflated root, which is this view because init inflates with attachToRoot
        // true. initOnClick is called last because it dereferences check, loginButton and ivClose,
        // and would throw if any lookup returned null.
        encryptedPhone = inflate.findViewById(R.id.tv_phone_encrypted);
        check = inflate.findViewById(R.id.iv_protocol_checked);
        protocols = inflate.findViewById(R.id.tv_protocols);
        loginButton = inflate.findViewById(R.id.animation_button);
        viewRule = inflate.findViewById(R.id.view_rules);
        policyLayout = inflate.findViewById(R.id.policy_layout);
        ivClose = inflate.findViewById(R.id.iv_close_bonus);
        initOnClick();
    }

    /**
     * 获取url
     *
     * @param i 从0开始
     * @return url
     */
    public String getProtocolUrl(int i) {
        String url;
        // Indexes follow the order of the 《…》 links in the agreement text. Index 0 is the operator
        // clause and reads numberInfoEntity, which initSpannable only hands out when that entity
        // is non-null. Any index outside 0 to 4 yields an empty string.
        switch (i) {
            case 0:
                url = numberInfoEntity.getProtocolUrl();
                break;
            case 1:
                url = ConfigManager.getInstance().getUserAgreementUrl(getContext());
                break;
            case 2:
                url = ConfigManager.getInstance().getPrivacyPolicyUrl(getContext());
                break;
            case 3:
                url = ConfigManager.getInstance().getChildPrivacyRuleUrl(getContext());
                break;
            case 4:
                url = ConfigManager.getInstance().getTeenConventionUrl(getContext());
                break;
            default:
                url = "";
        }
        return url;
    }

    /**
     * 关闭隐私政策引导弹窗
     */
    public void hideTipsDialog(@NonNull Context context) {
        if (policyGuidePopup != null && policyGuidePopup.isShowing()) {
            policyGuidePopup.dismiss();
        }
    }

    /*
     * init
     */
    public void init(Context context) {
        mContext = context;
        dp_32 = KMScreenUtil.getDimensPx(context, R.dimen.dp_32);
        dp_10 = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        // Inflating with attachToRoot true adds the layout's children to this FrameLayout. The dp
        // sizes above are read first so they are ready before any popup is placed.
        View inflate = LayoutInflater.from(context).inflate(R.layout.new_user_login_bonus_view, this, true);
        findView(inflate);
    }

    /**
     * 拼装号码认证协议文案
     */
    public String initMobileCertification(@NonNull NumberInfoEntity numberInfoEntity) {
        Context context = getContext();
        // An empty result makes initSpannable fall back to the text without an operator clause.
        if (context == null) {
            return "";
        }
        String numCertification = context.getString(R.string.login_remind_policy);
        SpannableStringBuilder builder = new SpannableStringBuilder(numCertification);
        // The operator name is inserted after 《中国. The clause title is appended for 联通, 电信 and
        // 移动; any other operator gets only the closing 》.
        builder.append("《中国").append(numberInfoEntity.getOperatorType());
        // The checks run in order, so the first operator name matched picks the clause. For
        // example, operator type 移动 gives 《中国移动认证服务条款》 followed by the four fixed links.
        if (numberInfoEntity.getOperatorType().contains("联通")) {
            builder.append("认证服务协议》");
        } else if (numberInfoEntity.getOperatorType().contains("电信")) {
            builder.append("天翼账号服务条款》");
        } else if (numberInfoEntity.getOperatorType().contains("移动")) {
            builder.append("认证服务条款》");
        } else {
            builder.append("》");
        }
        builder.append("《用户协议》《隐私政策》《儿童个人信息保护规则》《青少年文明公约》");
        return builder.toString();
    }

    /**
     * 点击事件初始化
     */
    public void initOnClick() {
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each return path calls onClickEventExit so every enter call is paired with an
                // exit.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (LevelAlertPreference.isFromMine()) {
                    EventTracker3.trackEvent("my_quickloginpopup_radiobutton_click");
                } else {
                    EventTracker3.trackEvent("welfare_quickloginpopup_radiobutton_click");
                }

                // Both are flipped so the checkbox image and the flag the login tap reports stay
                // in step.
                check.setSelected(!isChecked);
                isChecked = !isChecked;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The network check comes before the listener check, so the offline toast shows
                // even when no listener is set.
                if (!NetworkStateManager.isNetworkAvailable()) {
                    SetToast.setToastStrShort(getContext(), getContext().getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!isChecked) {
                    listener.onQuickLoginClick(false);
                } else {
                    listener.onQuickLoginClick(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                listener.onCloseClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * initSpannable
     */
    public void initSpannable() {
        int index = 0;
        // With usable operator text the link index starts at 0, so the operator clause maps to its
        // own URL. The fallback text has no operator clause, so it starts at 1 to map its first
        // link to the user agreement.
        if (numberInfoEntity != null && TextUtil.isNotEmpty(initMobileCertification(numberInfoEntity))) {
            this.protocolStr = initMobileCertification(numberInfoEntity);
        } else {
            index = 1;
            this.protocolStr = "同意《用户协议》《隐私政策》《儿童个人信息保护规则》《青少年文明公约》";

        }
        SpannableStringBuilder builder = new SpannableStringBuilder(this.protocolStr);

        int s = -1;
        int e = -1;
        // Each 《 is paired with the next 》 found after the previous one, so brackets must
        // alternate. For the fallback text, 《 at 2 and 》 at 7 give a span from 3 to 7 over 用户协议,
        // linked with index 1.
        while (protocolStr.indexOf("《", s + 1) != -1) {
            s = protocolStr.indexOf("《", s + 1);
            e = protocolStr.indexOf("》", e + 1);
            // The index is copied into a final local so each span's click handler keeps its own
            // link number.
            int finalI = index++;
            ClickableSpan protocol1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    if (ClickThrottle.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    UriRouter.getInstance().handUri(getContext(), getProtocolUrl(finalI));
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };

            // The span starts after 《 and ends before 》, so only the title between the brackets is
            // clickable and underlined.
            builder.setSpan(protocol1, s + 1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), s + 1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        protocols.setMovementMethod(CustomMovementMethod.getInstance());
        protocols.setText(builder);

        // In this ten-character string, 《 is at position 4, so the span from 4 to 10 covers the
        // whole of 《活动规则》, brackets included, up to the end of the text.
        SpannableStringBuilder builder1 = new SpannableStringBuilder("点击查看《活动规则》");
        ClickableSpan viewInfo = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String url = ConfigManager.getInstance().getActivityRuleUrl(mContext);
                UriRouter.getInstance().handUri(getContext(), url);
                if (LevelAlertPreference.isFromMine()) {
                    EventTracker3.trackEvent("my_quickloginpopup_rule_click");
                } else {
                    EventTracker3.trackEvent("welfare_quickloginpopup_rule_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        builder1.setSpan(viewInfo, 4, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        viewRule.setMovementMethod(CustomMovementMethod.getInstance());
        viewRule.setText(builder1);
    }

    /**
     * showTipsDialog
     */
    public void showTipsDialog(@NonNull Context context) {
        // The popup is created once and reused, so later calls ignore their context. The triangle
        // direction is set only when it is created.
        if (policyGuidePopup == null) {
            policyGuidePopup = new PolicyCheckPop(context);
            policyGuidePopup.setTriangleDirection(getPolicyGuidePopupDirection());
        }
        if (!policyGuidePopup.isShowing()) {
            // Direction 1 moves the popup up by its own height plus 32dp from the checkbox's
            // bottom, so it sits above the checkbox and does not cover it.
            if (getPolicyGuidePopupDirection() == 1) {
                int offsetY = policyGuidePopup.getPopupHeight() + (dp_32);
                policyGuidePopup.showAsDropDown(check, 0, -offsetY, Gravity.LEFT);
            } else {
                policyGuidePopup.showAsDropDown(check, 0, 0, Gravity.LEFT);
            }
        }
    }


    /**
     * 引导弹窗的三角方向
     */
    public int getPolicyGuidePopupDirection() {
        // Always 1, so showTipsDialog always takes the branch that places the popup above the
        // checkbox.
        return 1;
    }

    /**
     * updateNumberEntity
     */
    public void updateNumberEntity(@NonNull NumberInfoEntity numberInfoEntity) {
        // Stored before initSpannable because that method reads the field to pick the operator
        // text and link indexes.
        this.numberInfoEntity = numberInfoEntity;
        initSpannable();
        // An empty masked number leaves the text that was already shown in place.
        if (encryptedPhone != null && TextUtil.isNotEmpty(numberInfoEntity.getSecurityphone())) {
            encryptedPhone.setText(numberInfoEntity.getSecurityphone());
        }
    }

    public void setOnQuickLoginClickListener(OnQuickLoginButtonClickListener listener) {
        this.listener = listener;
    }
}
