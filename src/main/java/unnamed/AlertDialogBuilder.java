/*
 * AlertBuilder collects a context, optional permission dialog params and two click actions through
 * chainable setters, then create() turns them into a platform AlertDialog. Each action has three
 * setter names writing one field, so the last call of any of them wins. Without params the dialog
 * has no message, is not cancelable and uses the default confirm text.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torlebex.qmres.R;

/**
 * 权限提示对话框：内容和确定按钮文字取自 PermissionUtil.PermissionDialogParams；
 * 设置了取消回调（或参数要求显示取消）时带取消按钮。按钮点击后对话框关闭，再回调。
 */
public class AlertDialogBuilder {

    /**
     * 按钮点击回调
     */
    public interface DialogClickAction {
        void onClick();
    }

    public static class AlertBuilder {
        private final Context context;
        /**
         * Null means no message, not cancelable, default confirm text, and a cancel button only if
         * a negative action is set.
         */
        private PermissionUtil.PermissionDialogParams params;
        private DialogClickAction positiveAction;
        private DialogClickAction negativeAction;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder setParams(PermissionUtil.PermissionDialogParams params) {
            this.params = params;
            return this;
        }

        /**
         * Same field as setParams; a later call replaces earlier params.
         */
        public AlertBuilder setDialogParams(PermissionUtil.PermissionDialogParams params) {
            return setParams(params);
        }

        public AlertBuilder setPositiveAction(DialogClickAction action) {
            this.positiveAction = action;
            return this;
        }

        public AlertBuilder setPositiveButton(DialogClickAction action) {
            return setPositiveAction(action);
        }

        public AlertBuilder setPositiveListener(DialogClickAction action) {
            return setPositiveAction(action);
        }

        public AlertBuilder setNegativeAction(DialogClickAction action) {
            this.negativeAction = action;
            return this;
        }

        public AlertBuilder setNegativeButton(DialogClickAction action) {
            return setNegativeAction(action);
        }

        public AlertBuilder setNegativeListener(DialogClickAction action) {
            return setNegativeAction(action);
        }

        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Back press and outside taps do not close the dialog unless params say it is
            // cancelable.
            boolean cancelable = false;
            boolean showNegative = negativeAction != null;
            String positiveText = context.getString(R.string.km_ui_dialog_confirm);
            if (params != null) {
                builder.setMessage(params.getContent());
                cancelable = params.isCancelable();
                // OR keeps the cancel button whenever a negative action was set, so params can add
                // the button but never remove it; e.g. an action set with isShowNegative false
                // still shows it.
                showNegative |= params.isShowNegative();
                // A null positive text keeps the localized default confirm string.
                if (params.getPositiveText() != null) {
                    positiveText = params.getPositiveText();
                }
            }
            builder.setCancelable(cancelable);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The field is read at click time, not in create(), so a setter called after
                    // create() still changes what this button runs.
                    if (positiveAction != null) {
                        positiveAction.onClick();
                    }
                }
            });
            if (showNegative) {
                // With the button forced on by params but no negative action, the click only
                // dismisses.
                builder.setNegativeButton(R.string.km_ui_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (negativeAction != null) {
                            negativeAction.onClick();
                        }
                    }
                });
            }
            return builder.create();
        }

        public Dialog build() {
            return create();
        }
    }
}
