/*
 * Two-button confirmation asking whether to cancel or continue logging in, with title and content
 * taken from string resources. No click listener is set here, so the caller attaches the button
 * actions. The right-hand button is restyled to look like the left one.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

public class CancelReLoadDialog extends AbstractNormalDialog {

    public CancelReLoadDialog(Activity context) {
        super(context);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"取消", "继续登录"};
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.login_policy_dialog_title);
    }

    @Override
    public String getContent() {
        return mContext.getString(R.string.login_cancel_reload_dialog_content);
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView so the base styling exists first. The right button then takes
        // the left button's color and a normal typeface, so neither option stands out.
        mTVRight.setTextColor(ContextCompat.getColor(mContext, R.color.km_ui_dialog_text_color_btn_left));
        mTVRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        // A null or empty value leaves whatever text the base setContent produced; only non-empty
        // text is written again.
        if (!TextUtils.isEmpty(content)) {
            mTVContent.setText(content);
        }
    }
}
