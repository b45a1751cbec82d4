/*
 * Adds the captcha dialog to the page's dialog helper, shows it, then fetches the same dialog back
 * by its class to hand it the listener; show and showCaptcha do the same.
 */
package unnamed;

import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmuser.shumei.SMCaptchaDialog;

/**
 * Shows the picture captcha dialog of a page with the listener that goes on once it is passed.
 */
public class CaptchaDialogHelper {

    public static void showCaptchaDialog(BaseProjectActivity activity, SMCaptchaDialog.SmCaptchaWebViewListener listener) {
        // With no activity there is no dialog helper, so nothing is shown.
        if (activity == null) {
            return;
        }
        KMDialogHelper dialogHelper = activity.getDialogHelper();
        dialogHelper.addAndShowDialog(SMCaptchaDialog.class);
        // The listener is set only after the dialog is shown; if the helper returns null, it is
        // shown without one.
        SMCaptchaDialog dialog = dialogHelper.getDialog(SMCaptchaDialog.class);
        if (dialog != null) {
            dialog.setListener(listener);
        }
    }

    public static void show(BaseProjectActivity activity, SMCaptchaDialog.SmCaptchaWebViewListener listener) {
        showCaptchaDialog(activity, listener);
    }

    public static void showCaptcha(BaseProjectActivity activity, SMCaptchaDialog.SmCaptchaWebViewListener listener) {
        showCaptchaDialog(activity, listener);
    }
}
