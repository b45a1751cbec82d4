/*
 * Shows NewUserBonusSuccessView as a WelfareDialog. Closing ends it with FLAG_CLOSED and the
 * withdraw tap ends it with FLAG_DONE. The view is told once the dialog is shown.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 新人红包领取成功的弹窗（网页调起）：去提现记为完成，关闭记为直接关闭
 */
public class NewUserBonusSuccessDialog extends WelfareDialog {

    public NewUserBonusSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        NewUserBonusSuccessView view = new NewUserBonusSuccessView(activity);
        view.setListener(new NewUserBonusSuccessView.NewUserBonusListener() {
            @Override
            public void onClose() {
                dismissWithFlag(FLAG_CLOSED);
            }

            @Override
            public void onWithdrawClick() {
                dismissWithFlag(FLAG_DONE);
            }
        });
        return view;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Runs after the base show, so the flag is already reset and the dialog is up; the
        // instanceof check also skips a null view.
        if (mDialogView instanceof NewUserBonusSuccessView) {
            ((NewUserBonusSuccessView) mDialogView).onDialogShow();
        }
    }
}
