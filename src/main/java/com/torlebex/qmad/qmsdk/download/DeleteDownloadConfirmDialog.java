/*
 * Confirmation dialog used before deleting downloads. showConfirm stores a message and a
 * ConfirmListener, then shows the dialog. onCreateView strips the window title and background,
 * inflates a two-button layout and lets initView fill it. The right button calls onConfirm and the
 * left calls onCancel, and each then dismisses; the back key dismisses without calling either.
 */
package com.torlebex.qmad.qmsdk.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torlebex.qmad.R;

public class DeleteDownloadConfirmDialog extends DialogFragment {

    /**
     * Fragment tag passed to show, under which the FragmentManager holds the dialog.
     */
    public static final String TAG = "DeleteDownloadConfirmDi";
    public String message;
    public ConfirmListener confirmListener;

    public static void showConfirm(FragmentManager fragmentManager, String message, ConfirmListener confirmListener) {
        DeleteDownloadConfirmDialog confirmDialog = new DeleteDownloadConfirmDialog();
        // The message and listener are set before show because show commits a transaction, and
        // onCreateView, which reads them, runs later.
        confirmDialog.setMessage(message);
        confirmDialog.setConfirmListener(confirmListener);
        confirmDialog.show(fragmentManager, TAG);
    }

    public final void initView(View rootView) {
        TextView title = rootView.findViewById(R.id.common_ui_dialog_title_tv);
        title.setText(message);
        // The parent background is cleared and the content text is hidden, which leaves only the
        // title line, showing the message above the two buttons.
        rootView.findViewById(R.id.qmres_rl_parent).setBackground(null);
        View contentView = rootView.findViewById(R.id.common_ui_dialog_content_tv);
        contentView.setVisibility(View.GONE);

        TextView confirmView = rootView.findViewById(R.id.common_ui_dialog_btn_tv_right);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // Unlike dismiss, dismissAllowingStateLoss does not throw when the host's state
                // has already been saved.
                dismissAllowingStateLoss();
            }
        });
        confirmView.setText(getString(R.string.app_manager_delete_dialog_confirm));

        TextView cancelView = rootView.findViewById(R.id.common_ui_dialog_btn_tv_left);
        cancelView.setText(getString(R.string.app_manager_delete_dialog_cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so the dialog's own handling never
                    // runs and onCancel is not called.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissAllowingStateLoss();
                        return true;
                    }
                    return false;
                }
            });
        }

        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // requestFeature has to run before the dialog's content is set, and DialogFragment
            // sets that content from the view this method returns.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View rootView = inflater.inflate(R.layout.km_ui_dialog_normal_view, container);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Non-cancelable turns off cancelling by touching outside or pressing back; back still
        // closes the dialog through the key listener above.
        setCancelable(false);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
