/*
 * Builds the consent text for a login or bind privacy dialog as one SpannableStringBuilder of
 * clickable agreement links, chosen by a show style. A caller passes the style, and for the
 * one-tap flows an operator name and link, to setShowStyleAndOperate. That method stores them,
 * assembles the text through getShowContent and puts it into mTVContent. getShowContent joins a
 * prefix with pieces from the per-agreement builders, and each piece carries its own ClickableSpan
 * that opens a web page and tints the link. The base title and content are empty, so the body
 * appears only after setShowStyleAndOperate runs.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.ConfigManager;
import unnamed.LoginSessionHelper;
import unnamed.ClickThrottle;

/**
 * 登陆展示隐私弹窗
 */
public class LoginOrBindPrivacyDialog extends AbstractNormalDialog {

    /**
     * Allowed show-style values; with SOURCE retention the annotation only checks callers at build
     * time and is not kept at runtime.
     */
    @IntDef({PRIVACY_ONE_LOGIN_SHOW, PRIVACY_ONE_BIND_SHOW, PRIVACY_PHONE_LOGIN_SHOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PRIVACY_SHOW_STYLE {}

    /**
     * One-tap login shows the operator link and all four app links, one-tap bind shows only the
     * operator link, and phone-number login shows the four app links without the operator link.
     */
    public static final int PRIVACY_ONE_LOGIN_SHOW = 0;//一键登录显示
    public static final int PRIVACY_ONE_BIND_SHOW = 1;//一键绑定显示
    public static final int PRIVACY_PHONE_LOGIN_SHOW = 2;//手机号登录显示

    /**
     * Both operator fields start empty and are only ever assigned non-null values, so
     * getOperatorPrivacy can call contains on them without a null check.
     */
    private String operatorType = "";
    private String operatorUrl = "";
    private int showStyle; //显示风格

    public LoginOrBindPrivacyDialog(Activity context) {
        super(context);
    }

    /**
     * 设置展示风格
     *
     * @param showStyle -PRIVACY_SHOW_STYLE
     */
    public void setShowStyleAndOperate(@PRIVACY_SHOW_STYLE int showStyle) {
        // Delegates with an empty operator name and link; this fits the phone-login style, which
        // never builds the operator piece.
        setShowStyleAndOperate(showStyle, "", "");
    }

    /**
     * 一键登录&一键绑定，显示展示运营商名称和链接
     */
    public void setShowStyleAndOperate(@PRIVACY_SHOW_STYLE int showStyle, String operatorType, String operatorUrl) {
        this.showStyle = showStyle;
        // Nulls become empty strings because getOperatorPrivacy calls operatorType.contains, which
        // would throw on null.
        this.operatorType = operatorType == null ? "" : operatorType;
        this.operatorUrl = operatorUrl == null ? "" : operatorUrl;
        // The whole body is rebuilt on each call, so calling again with another style replaces it;
        // mTVContent must already exist.
        mTVContent.setText(getShowContent());
        // The empty body was hidden at creation.
        mTVContent.setVisibility(View.VISIBLE);
        // Clickable spans react to taps only when the TextView has a movement method, so without
        // this the links would be drawn but would do nothing.
        mTVContent.setMovementMethod(CustomMovementMethod.getInstance());
        mTVContent.setHighlightColor(ContextCompat.getColor(mContext, R.color.standard_bg_f5f5f5));
    }

    @Override
    public void initData() {
        // Sets a 1.2 line-spacing multiplier with no added spacing; the text itself comes from
        // setShowStyleAndOperate.
        mTVContent.setLineSpacing(0f, 1.2f);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getContent() {
        // The body is set later as spanned text by setShowStyleAndOperate rather than through this
        // plain string.
        return "";
    }

    /**
     * 拼接content，根据不同的showStyle
     */
    private SpannableStringBuilder getShowContent() {
        // Example: PRIVACY_ONE_BIND_SHOW takes the bind prefix, adds the operator link and skips
        // the second block. A value outside the three styles gets the login prefix and no links.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (showStyle == PRIVACY_ONE_BIND_SHOW) {
            spannableStringBuilder.append("一键绑定前请您先阅读并同意");
        } else {
            spannableStringBuilder.append("登录前请您先阅读并同意");
        }
        // The two checks are independent, so one-tap login passes both and gets the operator link
        // before the four app links.
        if (showStyle == PRIVACY_ONE_LOGIN_SHOW || showStyle == PRIVACY_ONE_BIND_SHOW) {
            spannableStringBuilder.append(getOperatorPrivacy());
        }
        if (showStyle == PRIVACY_ONE_LOGIN_SHOW || showStyle == PRIVACY_PHONE_LOGIN_SHOW) {
            spannableStringBuilder.append(getUserPrivacy());
            spannableStringBuilder.append(getSelfPrivacy());
            spannableStringBuilder.append(getChildPrivacy());
            spannableStringBuilder.append(getYoungPolicy());
        }
        return spannableStringBuilder;
    }

    /**
     * 用户协议
     */
    private SpannableStringBuilder getUserPrivacy() {
        // Each piece is built in a fresh builder, so start is 0 and the span covers the whole
        // bracketed title; the span moves with the text when getShowContent appends the piece.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("《用户协议》");
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span start would join the link but text
        // added after its end would not, so the next appended piece stays outside this link.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Every exit path calls onClickEventExit after onClickEventEnter, so the two stay
                // paired; any new early return must do the same.
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The URL is read from ConfigManager when the link is tapped, not when the text is
                // built.
                LoginSessionHelper.openWebPage(widget.getContext(), ConfigManager.getInstance().getUserAgreementUrl(mContext));
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default underline and recolors the link with standard_font_fca000,
                // read from the application context on each draw.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.standard_font_fca000));
            }
        }, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 隐私协议
     */
    private SpannableStringBuilder getSelfPrivacy() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("《隐私政策》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginSessionHelper.openWebPage(widget.getContext(), ConfigManager.getInstance().getPrivacyPolicyUrl(mContext));
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.standard_font_fca000));
            }
        }, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 儿童个人隐私保护
     */
    private SpannableStringBuilder getChildPrivacy() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("《儿童个人信息保护规则》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginSessionHelper.openWebPage(widget.getContext(), ConfigManager.getInstance().getChildPrivacyUrl(mContext));
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.standard_font_fca000));
            }
        }, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 青少年文明公约
     */
    private SpannableStringBuilder getYoungPolicy() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("《青少年文明公约》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // This link is guarded by ClickThrottle, while the other three app links use
                // ClickGuard.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                String reportUrl = ConfigManager.getInstance().getYouthPolicyUrl(mContext);
                // An empty configured URL ends the tap without opening a page, after the
                // instrumentation exit call.
                if (TextUtil.isEmpty(reportUrl)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                LoginSessionHelper.openWebPage(widget.getContext(), reportUrl);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.standard_font_fca000));
            }
        }, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 运营商协议
     */
    private SpannableStringBuilder getOperatorPrivacy() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int start = spannableStringBuilder.length();
        // The title is the prefix, then operatorType as given, then a suffix chosen by the first
        // of three keywords it contains, checked in order. With an empty operatorType no keyword
        // matches, so only the prefix is shown.
        spannableStringBuilder.append("《中国");
        spannableStringBuilder.append(operatorType);
        if (operatorType.contains("联通")) {
            spannableStringBuilder.append("认证服务协议》");
        } else if (operatorType.contains("电信")) {
            spannableStringBuilder.append("天翼账号服务条款》");
        } else if (operatorType.contains("移动")) {
            spannableStringBuilder.append("认证服务条款》");
        }
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // The page opens only when a non-empty operatorUrl was passed to
                // setShowStyleAndOperate; otherwise the tap only closes the instrumentation call.
                if (TextUtil.isNotEmpty(operatorUrl)) {
                    LoginSessionHelper.openWebPage(widget.getContext(), operatorUrl);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.standard_font_fca000));
            }
        }, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public String[] getBottomBtnNames() {
        // The left button declines and the right button agrees.
        return new String[]{"不同意", "同意"};
    }
}
