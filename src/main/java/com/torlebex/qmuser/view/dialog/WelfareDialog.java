/*
 * Base for dialogs that report one outcome flag when dismissed. Subclasses set dismissFlag through
 * dismissWithFlag, and dismissDialog hands the flag to the listener.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;

import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * 福利弹窗的基类：关闭时把结果告诉 WelfareDialogListener，flag "1" 表示用户完成了弹窗的事
 * （登录成功、去提现），"0" 表示直接关闭
 */
public abstract class WelfareDialog extends AbstractCustomDialog<Object> {
    public static final String FLAG_DONE = "1";
    public static final String FLAG_CLOSED = "0";

    public WelfareDialogListener dismissListener;
    public String dismissFlag = FLAG_CLOSED;

    public interface WelfareDialogListener {
        void onDialogDismiss(String flag);
    }

    public WelfareDialog(Activity activity) {
        super(activity);
    }

    public void setDismissListener(WelfareDialogListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 记下完成的结果并关闭
     */
    public void dismissWithFlag(String flag) {
        // The flag is set before dismissing because dismissDialog reads it for the listener.
        dismissFlag = flag;
        dismissDialog();
    }

    @Override
    public void showDialog() {
        // Each show starts as a plain close, so a flag left from an earlier show is not reported
        // again.
        dismissFlag = FLAG_CLOSED;
        super.showDialog();
    }

    @Override
    public void dismissDialog() {
        // Read before the base dismiss, so the listener hears only of dismisses made while
        // isShow() was true.
        boolean wasShowing = isShow();
        super.dismissDialog();
        if (wasShowing && dismissListener != null) {
            dismissListener.onDialogDismiss(dismissFlag);
        }
    }
}
