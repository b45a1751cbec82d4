/*
 * Shows a single-button notice, keyed by a type string, for a used-up nickname or avatar
 * allowance, an avatar sent for review, or a blocked avatar change. setArguments stores the type
 * and rule url and logs the show event at that moment; getTitle and initData later read the same
 * type to choose the title and body. In the two allowance cases the body ends in coloured,
 * underlined link text, and tapping the content opens the stored url through UriRouter.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickGuard;
import unnamed.EventTracker3;
import unnamed.UriRouter;

/**
 * 修改头像,昵称机会用完弹框提示
 */
public class RightsStatusTipsDialog extends AbstractNormalDialog {

    private String type;
    private String url; // 查看详细规则的跳转地址
    public RightsStatusTipsDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    public String getTitle() {
        // FORBID_CHANGE_AVATAR and any unknown type fall through to the generic "提示" title.
        return "NICKNAME_RIGHT_OVER".equals(type) ? "您今年的修改昵称机会已用完" :
                "AVATAR_RIGHT_OVER".equals(type) ? "您今年的自定义头像机会已用完" :
                        "AVATAR_SUBMIT_REVIEW".equals(type) ? "头像已提交审核" :
                        "提示";
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"知道了"};
    }

    @Override
    public void initData() {
        mTVContent.setVisibility(View.VISIBLE);
        mTVTitle.setPadding(KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), mTVTitle.getPaddingTop(), KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), mTVTitle.getPaddingBottom());

        SpannableStringBuilder style = new SpannableStringBuilder();
        if ("NICKNAME_RIGHT_OVER".equals(type) || "AVATAR_RIGHT_OVER".equals(type)) {
            style.append("NICKNAME_RIGHT_OVER".equals(type) ? "用户等级提升后，每年可获得更多的修改昵称机会，" :
                    "用户等级提升后，每年可获得更多的自定义头像机会，");
            // start and end bracket only the appended link text, so the colour and underline spans
            // cover exactly that part.
            int start = style.length();
            String action = "查看详细规则>";
            style.append(action);
            int end = style.length();
            //设置颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.standard_font_fca000));
            style.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            style.setSpan(underlineSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTVContent.setText(style);
            // The listener sits on the whole content view, so a tap anywhere in the body, not only
            // on the link text, reaches it; taps flagged by ClickGuard.isFastClick return early,
            // and routing and tracking happen only when url is not empty.
            mTVContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (TextUtil.isNotEmpty(url)) {
                        UriRouter.getInstance().handUri(mContext, url);

                        if ("NICKNAME_RIGHT_OVER".equals(type)) {
                            EventTracker3.track("nickname_nochance_levelrights_click");
                        } else {
                            EventTracker3.track("head_nochance_levelrights_click");
                        }
                    }
                }
            });

        } else if ("AVATAR_SUBMIT_REVIEW".equals(type)) {//头像提交审核
            style.append("头像审核通过后才能展示，审核结果将发送到“我的-消息”中，请注意查收。");
            mTVContent.setText(style);

        } else if ("FORBID_CHANGE_AVATAR".equals(type)) {//封禁
            mTVContent.setText("");
            mTVContent.setVisibility(View.GONE);
            // With the body hidden, the title's side padding goes back to 0, overriding the 16dp
            // set at the start of initData.
            mTVTitle.setPadding(0, mTVTitle.getPaddingTop(), 0, mTVTitle.getPaddingBottom());
        }

        // Only onLeftClick acts, dismissing the dialog; onRightClick is empty.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                dismissDialog();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        mTVLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setArguments(String type) {
        // Passes an empty url, so in the allowance cases the content tap skips routing and its
        // click event.
        setArguments(type, "");
    }

    public void setArguments(String type, String url) {
        this.type = type;
        this.url = url;
        // Show events are logged here, once per setArguments call, rather than in initData;
        // FORBID_CHANGE_AVATAR logs none.
        if ("NICKNAME_RIGHT_OVER".equals(type)) {
            EventTracker3.track("nickname_nochance_#_show");
        } else if ("AVATAR_RIGHT_OVER".equals(type)) {
            EventTracker3.track("head_nochance_#_show");
        } else if ("AVATAR_SUBMIT_REVIEW".equals(type)) {
            EventTracker3.track("head_submitreview_#_show");
        }
    }

}
