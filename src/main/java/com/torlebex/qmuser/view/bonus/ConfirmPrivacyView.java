/*
 * Shows the consent text and the agree and disagree buttons that come before login. Construction
 * inflates the layout, resets the confirm row to idle, builds the agreement text and wires the
 * buttons. The text gets one coloured, clickable span per 《…》 title, and each span opens a
 * protocol URL chosen by its position. updateNumberEntity stores the carrier number info and
 * rebuilds the text with the carrier agreement first, at index 0; the remaining titles keep
 * indices 1 to 4. The confirm row's selected flag marks a pending agreement and blocks both
 * buttons until updateConfirmButtonState(false) clears it.
 */
package com.torlebex.qmuser.view.bonus;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.KMScrollTextView;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.FastClickChecker;
import unnamed.NetworkUtil;

/**
 * 自定义 ConfirmPrivacyView
 */
public class ConfirmPrivacyView extends FrameLayout {

    private TextView cancel;
    private TextView confirm;
    private LinearLayout llConfirm;
    private KMScrollTextView tvContent;
    private ProgressBar confirmLoading;
    private OnButtonClickListener listener;
    private String protocolStr;

    /**
     * Receives the two button taps. Confirm is delivered only after the fast-click, network and
     * pending checks all pass.
     */
    public interface OnButtonClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    // 三个构造器
    public ConfirmPrivacyView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ConfirmPrivacyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfirmPrivacyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void findView(View inflate) {
        tvContent = inflate.findViewById(R.id.common_ui_dialog_content_tv);
        cancel = inflate.findViewById(R.id.common_ui_dialog_btn_tv_left);
        confirm = inflate.findViewById(R.id.common_ui_dialog_btn_tv_right);
        llConfirm = inflate.findViewById(R.id.ll_confirm);
        confirmLoading = inflate.findViewById(R.id.confirm_login_loading);
        // Starts idle, with the spinner hidden, the normal text colour and the row unselected, so
        // the first confirm tap is not ignored.
        updateConfirmButtonState(false);
    }

    /**
     * 初始化 View
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // 1. 加载布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.confirm_privacy_dialog_style_view, this, true);
        // 2. 初始化控件
        findView(inflate);
        // 3. 初始化内容
        initSpannable();
        // 4. 初始化点击事件
        initClick();
    }


    /**
     * 初始化点击事件
     */
    public void initClick() {
        // The checks run in a fixed order: a fast repeat tap, then no network (which shows a
        // toast), then an agreement already pending. Any of them ends the tap without reaching the
        // listener.
        llConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrShort(getContext(), getContext().getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (llConfirm.isSelected()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Selects the row before calling out, so a second tap while the request is pending
                // returns early.
                llConfirm.setSelected(!llConfirm.isSelected());
                // 点击同意 业务中做逻辑修改
                if (listener != null) {
                    // Shows the loading state before the callback. The caller must later call
                    // updateConfirmButtonState(false) to re-enable both buttons.
                    updateConfirmButtonState(true);
                    listener.onConfirmClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // A disagree tap is ignored while an agreement is pending.
                if (llConfirm.isSelected()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // 点击不同意
                if (listener != null) {
                    listener.onCancelClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * 初始化运营商认证协议文案
     *
     * @return str
     */
    public String initMobileCertification(@NonNull final NumberInfoEntity numberInfoEntity) {
        // Builds the prefix, then "《中国" plus the operator type, then a title suffix picked by the
        // first substring of that type that matches. For example, type 联通 gives 《中国联通认证服务协议》, and
        // a type that matches none is closed with only 》. The four fixed titles follow.
        if (getContext() == null) {
            return "";
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder("登录前请您先阅读并同意");
        spannableString.append("《中国" + numberInfoEntity.getOperatorType());
        if (numberInfoEntity.getOperatorType().contains("联通")) {
            spannableString.append("认证服务协议》");
        } else if (numberInfoEntity.getOperatorType().contains("电信")) {
            spannableString.append("天翼账号服务条款》");
        } else if (numberInfoEntity.getOperatorType().contains("移动")) {
            spannableString.append("认证服务条款》");
        } else {
            spannableString.append("》");
        }

        spannableString.append("《用户协议》《隐私政策》《儿童个人信息保护规则》《青少年文明公约》");
        return spannableString.toString();
    }


    // 按协议序号获取 url
    public String getProtocolUrl(int i) {
        // Index 0 is the carrier URL from numberInfoEntity and is produced only when that entity
        // is set. Indices 1 to 4 come from the app config in the same order as the fixed titles,
        // and any other index yields "".
        switch (i) {
            case 0:
                return numberInfoEntity.getProtocolUrl();
            case 1:
                return AppConfigStore.getInstance().getUserProtocolUrl(getContext());
            case 2:
                return AppConfigStore.getInstance().getPrivacyProtocolUrl(getContext());
            case 3:
                return AppConfigStore.getInstance().getChildProtocolUrl(getContext());
            case 4:
                return AppConfigStore.getInstance().getTeenagerCivilizationProtocolUrl(getContext());
            default:
                return "";
        }
    }

    /**
     * 初始化协议文案的点击与高亮 span
     */
    public void initSpannable() {
        // flag is the URL index of the first title: 0 when the carrier title leads, 1 when the
        // text starts with the user agreement.
        int flag = 1;
        if (numberInfoEntity != null && TextUtil.isNotEmpty(initMobileCertification(numberInfoEntity))) {
            flag = 0;
            protocolStr = initMobileCertification(numberInfoEntity);
        } else {
            protocolStr = ("登录前请您先阅读并同意《用户协议》《隐私政策》《儿童个人信息保护规则》《青少年文明公约》");
            flag = 1;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(protocolStr);
        String fiter = "《";
        // Both cursors start at -1, so the first searches begin at index 0. Each pass moves them
        // to the next 《 and the next 》, pairing the n-th opening mark with the n-th closing mark.
        int firstStart = -1, lastStart = -1;
        // 设置超链接文本样式和点击事件
        while (true) {
            if (protocolStr.indexOf(fiter, firstStart + 1) == -1) {
                break;
            }
            firstStart = protocolStr.indexOf(fiter, firstStart + 1);
            lastStart = protocolStr.indexOf("》", lastStart + 1);
            // Copied into a final local because onClick runs later and needs this title's index,
            // not the counter's final value.
            final int finalFlag = flag;
            // The clickable range ends before 》, while the colour span runs through it. In the
            // default text the first pass has firstStart 11 and lastStart 16, so 《用户协议 is
            // clickable, 《用户协议》 is coloured, and the link uses index 1.
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    if (FastClickChecker.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    AdManager2.getInstance().handUri(getContext(), getProtocolUrl(finalFlag));
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Removes the default link underline; the highlight comes only from the
                    // separate colour span.
                    ds.setUnderlineText(false);
                }

            }, firstStart, lastStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFCA000")), firstStart, lastStart + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            flag++;
        }

        // A TextView passes taps to a ClickableSpan only when a movement method is set, so this
        // must stay alongside setText.
        tvContent.setMovementMethod(CustomMovementMethod.getInstance());
        tvContent.setText(ssb);

    }

    /**
     * @param onButtonClickListener 点击监听
     */
    public void setOnButtonClickListener(@NonNull OnButtonClickListener onButtonClickListener) {
        this.listener = onButtonClickListener;
    }


    /**
     * Stays null until updateNumberEntity is called, so the text built during construction always
     * takes the default branch.
     */
    private NumberInfoEntity numberInfoEntity;

    /**
     * @param numberInfoEntity 修改 mobile
     */
    public void updateNumberEntity(@NonNull NumberInfoEntity numberInfoEntity) {
        // Rebuilds the text at once so the carrier title and its index-0 link appear.
        this.numberInfoEntity = numberInfoEntity;
        initSpannable();
    }

    /**
     * Replaces the spanned agreement text with plain text, which drops every link and highlight.
     */
    public void setTvContent(@NonNull String tvContent) {
        this.tvContent.setText(tvContent);
    }


    /**
     * true shows the spinner, switches the confirm text to a translucent form of its colour, and
     * selects the row, which blocks both button handlers. false restores all three.
     */
    public void updateConfirmButtonState(boolean isloading) {
        if (getContext() == null) {
            return;
        }
        if (isloading) {
            confirmLoading.setVisibility(VISIBLE);
            confirm.setTextColor(Color.parseColor("#66FCA000"));
            llConfirm.setSelected(true);
        } else {
            confirmLoading.setVisibility(GONE);
            confirm.setTextColor(Color.parseColor("#fffca000"));
            llConfirm.setSelected(false);

        }
    }


}
