/*
 * Builds a two-button confirmation dialog for an avatar or nickname change, choosing the title,
 * its padding and whether the content line shows from the type given to setArguments. setArguments
 * has to be called before initData runs, since initData only reads the stored type, tipsContent
 * and nickname; with a null or unknown type no branch matches and only the content text and colour
 * are set.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppContextHolder;
import unnamed.EventTracker3;

public class RightsModifyConfirmDialog extends AbstractNormalDialog {
    /**
     * Picks the initData branch by equals against three literal keys, so null matches none of
     * them.
     */
    private String type;
    private String nickname;
    private String tipsContent;

    public RightsModifyConfirmDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getContent() {
        return "";
    }

    /**
     * 通用弹框(左右按钮：左：再想想，右：确定)
     *
     * @return text
     */
    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"再想想", "确定"};
    }

    @Override
    public void initData() {
        SpannableStringBuilder title = new SpannableStringBuilder();
        if ("MODIFY_CUSTOM_AVATAR".equals(type)) {
            EventTracker3.track("head_avatarconfirm_#_show");
            title.append("确定更换头像吗？");
            mTVTitle.setVisibility(View.VISIBLE);
            mTVTitle.setText(title);
            mTVTitle.setPadding(KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), mTVTitle.getPaddingTop(), KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), mTVTitle.getPaddingBottom());
            mTVContent.setVisibility(View.VISIBLE);
        } else if ("MODIFY_TO_RECOMMEND_AVATAR".equals(type)) {
            EventTracker3.track("head_recommendconfirm_#_show");
            title.append("您当前头像为自定义头像，确定要更换为推荐的固定头像吗？");
            mTVTitle.setVisibility(View.VISIBLE);
            mTVTitle.setText(title);
            // This branch hides the content line and sets the title's bottom padding to 16dp
            // instead of keeping its existing value.
            mTVTitle.setPadding(KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), mTVTitle.getPaddingTop(), KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16));
            mTVContent.setVisibility(View.GONE);
        } else if ("MODIFY_NICKNAME".equals(type)) {
            EventTracker3.track("nickname_confirm_#_show");
            String nicknameTitle = mContext.getString(R.string.modify_nickname_sure_tips);
            // The '#' in the template marks where the nickname goes, and the text before it is
            // copied unchanged, so start is its index in both the template and title; for a
            // template "A#B" and nickname "Tom", start is 1, title becomes "ATom", the bold span
            // covers 1 to 4, then "B" is appended.
            int start = nicknameTitle.indexOf("#");
            title.append(nicknameTitle.substring(0, start));
            title.append(nickname);
            // INCLUSIVE_EXCLUSIVE keeps text appended at the span's end out of the span, so the
            // template tail added next stays normal weight.
            title.setSpan(new StyleSpan(Typeface.BOLD), start, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置加粗
            title.append(nicknameTitle.substring(start + 1));
            mTVTitle.setVisibility(View.VISIBLE);
            mTVTitle.setText(title);
            mTVTitle.setPadding(KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), mTVTitle.getPaddingTop(), KMScreenUtil.getDimensPx(mContext, R.dimen.dp_16), mTVTitle.getPaddingBottom());
            mTVContent.setVisibility(View.VISIBLE);

        }
        // Runs for every type, including the branch that hides the content line.
        mTVContent.setText(tipsContent);
        mTVContent.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ff4a26));

    }

    public void setArguments(String type) {
        this.type = type;
    }

    /**
     * Each overload only assigns the fields it takes, so a shorter form leaves tipsContent and
     * nickname as earlier calls set them.
     */
    public void setArguments(String type, String tipsContent) {
        this.type = type;
        this.tipsContent = tipsContent;
    }

    public void setArguments(String type, String tipsContent, String nickname) {
        this.type = type;
        this.tipsContent = tipsContent;
        this.nickname = nickname;
    }


}
