/*
 * Shows a one-tap phone binding panel: it inflates its layout, fills in the operator type and
 * phone number taken from the host BindPhoneActivity, and gates binding on a policy checkbox. A
 * bind tap with the box unticked opens a privacy dialog. Confirming that dialog ticks the box and
 * proceeds; cancelling it shows a tip popup and shakes the policy row. numberInfo, tipPopup and
 * the checkbox's selected state are shared across these paths. Most actions do nothing unless the
 * context is a BindPhoneActivity.
 */
package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmuser.ui.BindPhoneActivity;
import com.torlebex.qmuser.ui.dialog.LoginOrBindPrivacyDialog;
import com.torlebex.qmutil.TextUtil;

import java.util.Locale;

import unnamed.ClickGuard;
import unnamed.GuideLoginPolicyPopup;
import unnamed.LoginNavigator;
import unnamed.NetworkUtil;
import unnamed.StatisticsEventTracker;

public class OneClickBindPhoneView extends FrameLayout {
    public TextView operatorView;
    public TextView phoneNumberView;
    public LoginButton bindButton;
    public TextView otherBindView;
    public ImageView policySelectView;
    public TextView certificationView;
    public View policyLayout;
    public NumberInfoEntity numberInfo;
    /**
     * Created lazily by showPolicyTip and dismissed by showPrivacyDialog and resetBindState; null
     * until the first dialog cancel.
     */
    public GuideLoginPolicyPopup tipPopup;


    public OneClickBindPhoneView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OneClickBindPhoneView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void onBindClick() {
        final Context context = getContext();
        // Ignores repeated taps that ClickGuard flags and any host other than BindPhoneActivity.
        // The policy check and then the network check follow. Only when both pass is the work
        // handed to the activity's resetBindState and the click tracked.
        if (ClickGuard.isFastClick() || !(context instanceof BindPhoneActivity)) {
            return;
        }
        final BindPhoneActivity activity = (BindPhoneActivity) context;
        if (!policySelectView.isSelected()) {
            showPrivacyDialog();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(getContext(), activity.getString(R.string.net_request_error_retry));
            return;
        }
        activity.resetBindState();
        StatisticsEventTracker.trackClick("quickbind_#_quickbind_click");
    }

    public final View createView() {
        // Inflated without attaching so that init can add it itself. bindListeners must run after
        // the lookups because it dereferences the button, the other-bind text and the checkbox.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.one_click_bind_phone_layout, this, false);
        operatorView = view.findViewById(R.id.tv_mobile_operate);
        phoneNumberView = view.findViewById(R.id.tv_phone_number);
        bindButton = view.findViewById(R.id.btn_bind);
        otherBindView = view.findViewById(R.id.tv_other_bind);
        policySelectView = view.findViewById(R.id.iv_policy_select);
        certificationView = view.findViewById(R.id.tv_mobile_certification);
        policyLayout = view.findViewById(R.id.policy_layout);

        bindListeners();
        return view;
    }

    public final void init(@NonNull Context context) {

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = createView();
        addView(view);

        // The number info is read once at construction; a later change must go through
        // setNumberInfo and setupPrivacyLink again.
        if (context instanceof BindPhoneActivity) {
            NumberInfoEntity infoEntity = ((BindPhoneActivity) context).getNumberInfo();
            if (infoEntity != null) {
                setNumberInfo(infoEntity);
                setupPrivacyLink(infoEntity);
            }
        }
    }

    public final void setupPrivacyLink(@NonNull final NumberInfoEntity infoEntity) {
        final Context context = getContext();
        if (certificationView == null || context == null) {
            return;
        }

        String operateType = infoEntity.getOperatorType();
        // getOperatorType must not be null here or contains throws. A type matching either of the
        // two checked names gets the certification agreement title; any other type gets the
        // account terms title.
        if (operateType.contains("移动") || operateType.contains("联通")) {
            certificationView.setText(String.format("%s%s%s", "《中国", infoEntity.getOperatorType(), "认证服务协议》"));
        } else {
            certificationView.setText(String.format("%s%s%s", "《中国", infoEntity.getOperatorType(), "天翼账号服务条款》"));
        }
        certificationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The URL is read at click time from the entity captured here. An empty URL skips
                // navigation, but the click is still tracked.
                String url = infoEntity.getProtocolUrl();
                if (TextUtil.isNotEmpty(url)) {
                    LoginNavigator.openUrl(context, url);
                }
                StatisticsEventTracker.trackClick("quickbind_privacybar_privacypolicy_click");
            }
        });
    }

    public final void bindListeners() {
        bindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindClick();
            }
        });

        otherBindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                resetBindState();
                StatisticsEventTracker.trackClick("quickbind_#_phonebind_click");
            }
        });

        // The checkbox starts unticked each time the view is built, so the user must tick it or
        // confirm the dialog before binding.
        policySelectView.setSelected(false);
        policySelectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                policySelectView.setSelected(!policySelectView.isSelected());
                StatisticsEventTracker.trackClick("quickbind_privacybar_radiobutton_click");
            }
        });
    }

    public final void showPrivacyDialog() {
        if (!(getContext() instanceof BindPhoneActivity)) {
            return;
        }

        // A tip still visible from an earlier cancel is closed before the dialog opens.
        if ((tipPopup != null) && (tipPopup.isShowing())) {
            tipPopup.dismiss();
        }

        StatisticsEventTracker.trackClick("quickbind_policypopup_#_show");
        final BindPhoneActivity activity = (BindPhoneActivity) this.getContext();
        activity.getDialogHelper().addAndShowDialog(LoginOrBindPrivacyDialog.class);
        LoginOrBindPrivacyDialog dialog = activity.getDialogHelper().getDialog(LoginOrBindPrivacyDialog.class);
        // Listeners are attached only when the dialog exists and numberInfo was set; otherwise the
        // dialog opens without the handlers below.
        if ((dialog != null) && (numberInfo != null)) {
            dialog.setShowStyleAndOperate(1, numberInfo.getOperatorType(), numberInfo.getProtocolUrl());
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    activity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                    showPolicyTip();
                    StatisticsEventTracker.trackClick("quickbind_policypopup_cancel_click");
                }

                @Override
                public void onRightClick(View view) {
                    activity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                    StatisticsEventTracker.trackClick("quickbind_policypopup_confirm_click");
                    // Confirming counts as agreeing, so the box is ticked even when the network
                    // check below then stops the bind.
                    policySelectView.setSelected(true);
                    if (!NetworkUtil.isNetworkAvailable()) {
                        SetToast.setToastStrShort(getContext(), activity.getString(R.string.net_request_error_retry));
                        return;
                    }
                    activity.resetBindState();
                }
            });
        }
    }

    public final void showPolicyTip() {
        final Context context = getContext();
        if (context instanceof BindPhoneActivity) {
            // The popup is built once and reused, and later calls only reshow it if it is hidden.
            // The shake on policyLayout plays for 1000 ms on every call.
            if (tipPopup == null) {
                tipPopup = new GuideLoginPolicyPopup(context);
                tipPopup.setTipContent("请先勾选同意后再绑定");
                tipPopup.setTriangleDirection(2);
            }

            if (!tipPopup.isShowing()) {
                tipPopup.showAsDropDown(policySelectView, 0, 0, 3);
            }
            YoYo.with(Techniques.Shake).duration(1000).playOn(policyLayout);
        }
    }

    public final void resetBindState() {
        // Switches the activity to its phone tab, clears its directly-finish flag and closes any
        // open tip.
        if (getContext() instanceof BindPhoneActivity) {
            ((BindPhoneActivity) getContext()).resetToPhoneTab();
            ((BindPhoneActivity) getContext()).setDirectlyFinish(false);
            if ((tipPopup != null) && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        }
    }

    public void setBindLoading(boolean isLoading) {
        if (bindButton != null) {
            // Does nothing when the layout has no bind button.
            bindButton.showLoading(isLoading);
        }
    }

    public void setNumberInfo(@NonNull NumberInfoEntity infoEntity) {
        // Stored for showPrivacyDialog, which needs it to configure the dialog and attach its
        // handlers.
        numberInfo = infoEntity;
        if (operatorView != null) {
            operatorView.setText(String.format(Locale.US, "中国%s认证", infoEntity.getOperatorType()));
        }

        // An empty number leaves the previous phone text in place rather than clearing it.
        if (phoneNumberView != null && TextUtil.isNotEmpty(infoEntity.getSecurityphone())) {
            phoneNumberView.setText(infoEntity.getSecurityphone());
        }
    }
}
