/*
 * Wraps LoginGuideView in a WelfareDialog. The view's close events end the dialog with FLAG_CLOSED
 * and its login successes end it with FLAG_DONE. The dialog tells the view when it is shown and
 * dismissed.
 */
package com.torlebex.qmuser.view.bonus;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmuser.view.dialog.WelfareDialog;

/**
 * 登录领福利的弹窗（网页或帮助页调起）：内容是 LoginGuideView；登录成功记为完成
 */
public class LoginGuideDialog extends WelfareDialog {

    public LoginGuideDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        // The cast needs the activity to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        LoginGuideView view = new LoginGuideView((FragmentActivity) activity);
        view.setListener(new LoginGuideView.LoginGuideListener() {
            @Override
            public void onOneClickShow() {
            }

            @Override
            public void onOneClickCloseClick() {
                dismissWithFlag(FLAG_CLOSED);
            }

            @Override
            public void onOneClickLoginClick() {
            }

            @Override
            public void onNormalCloseClick() {
                dismissWithFlag(FLAG_CLOSED);
            }

            @Override
            public void onNormalLoginClick() {
            }

            @Override
            public void onNormalShow() {
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onConfirmShow() {
            }

            @Override
            public void onClose() {
                // Keeps whatever flag is already set, which is FLAG_CLOSED from showDialog unless
                // a success came first.
                dismissDialog();
            }

            @Override
            public void onOneClickLoginSuccess() {
                dismissWithFlag(FLAG_DONE);
            }

            @Override
            public void onLoginSuccess() {
                dismissWithFlag(FLAG_DONE);
            }
        });
        return view;
    }

    @Override
    public void showDialog() {
        // The base show runs first, which resets the flag, and only then is the view told it is
        // visible.
        super.showDialog();
        if (mDialogView instanceof LoginGuideView) {
            ((LoginGuideView) mDialogView).onDialogShow();
        }
    }

    @Override
    public void dismissDialog() {
        // The view hears of the dismiss before the base class reports the flag to its listener;
        // the instanceof check also skips a null view.
        if (mDialogView instanceof LoginGuideView) {
            ((LoginGuideView) mDialogView).onDialogDismiss();
        }
        super.dismissDialog();
    }
}
