/*
 * Inflates the exit-account layout and animates its limit-layout section. Confirm notifies the
 * registered listener and then dismisses. Cancel records a tracking event and dismisses without
 * notifying anyone. The listener is optional, so confirm still closes the dialog when none is set.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;

import unnamed.EventTracker3;

/**
 * 退出账号的弹窗
 */

public class ExitAccountDialog extends AbstractCustomDialog {

    /**
     * Optional; set through setOnDialogClickListener before the user can press confirm.
     */
    private OnDialogClickListener listener;

    public ExitAccountDialog(Activity context) {
        super(context);
    }

    @Override
    public View setAnimatedView(View layout) {
        return layout.findViewById(R.id.qmres_dialog_limit_layout);
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_exit_account, null);
        // An empty click handler makes the root clickable, so taps on it are consumed and do
        // nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismissal, so the exit action starts while the dialog
                // is still attached.
                if (listener != null) {
                    listener.onExitClick();
                }
                dismissDialog();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the cancel path logs an event here; confirm leaves any tracking to the
                // listener.
                EventTracker3.track("settings_logout_cancel_click");
                dismissDialog();
            }
        });
        return view;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {

        public void onExitClick();
    }
}
