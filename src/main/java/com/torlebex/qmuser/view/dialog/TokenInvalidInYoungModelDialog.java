/*
 * Shows a one-button notice whose title, body and button text all come from string resources, with
 * the body centred. Tapping the button dismisses the dialog and then calls
 * LoginSessionHelper.skipToHome with the Activity and 0.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

import unnamed.LoginSessionHelper;

/**
 * 青少年模式下 token 失效时的提示弹框，单按钮，点击后跳转至首页
 *
 */

public class TokenInvalidInYoungModelDialog extends AbstractNormalDialog {
    public TokenInvalidInYoungModelDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.login_policy_dialog_title);
    }

    @Override
    public String getContent() {
        return mContext.getResources().getString(R.string.young_model_token_invalid);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getResources().getString(R.string.ok)};
    }

    @Override
    public void initData() {
        mTVContent.setGravity(Gravity.CENTER);
        // Only onLeftClick acts; onRightClick is empty.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                clearUserInfoAndSkipToHome();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    private void clearUserInfoAndSkipToHome() {
        // The dialog is dismissed before skipToHome runs with the Activity it was built on.
        dismissDialog();
        LoginSessionHelper.skipToHome(mContext, 0);
    }


}
