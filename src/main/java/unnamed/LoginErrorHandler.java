/*
 * Handles account and login errors raised as IThrowable, returning true when it has dealt with one
 * and false to leave it to others. One code is posted as a user event without needing a screen.
 * The rest need the current activity to be a BaseProjectActivity. Several of those codes log the
 * user out and show a dialog through the activity's dialog helper, while a group of binding codes
 * only shows BindAccountFailDialog with the error title.
 */
package unnamed;

import android.app.Activity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.entity.IThrowableFunction;
import com.torlebex.qmsdk.base.exception.IThrowable;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmuser.ui.dialog.AbnormalAccountDialog;
import com.torlebex.qmuser.ui.dialog.BindAccountFailDialog;
import com.torlebex.qmuser.ui.dialog.OfflineNotificationDialog;
import com.torlebex.qmuser.ui.dialog.TokenInvalidDialog;
import com.torlebex.qmuser.view.dialog.TokenInvalidInYoungModelDialog;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = IThrowableFunction.class)
public class LoginErrorHandler implements IThrowableFunction {
    /**
     * When the book store type for the app context is 1, this shows TokenInvalidInYoungModelDialog
     * instead of the caller's own dialog and returns true. Callers show their own dialog only on
     * false.
     */
    private static boolean checkShowLoginExceptionDialog(BaseProjectActivity dialogFragment) {
        if (AppConfigManager.getInstance().getBookStoreType(AppContextHolder.getContext()) == 1) {
            dialogFragment.getDialogHelper().addAndShowDialog(TokenInvalidInYoungModelDialog.class);
            return true;
        }
        return false;
    }

    @Override
    public boolean apply(IThrowable e) throws Exception {
        int code = e.getErrors().getCode();
        String message = e.getErrors().title;
        // This runs before the activity lookup, so the code is posted with its title even when no
        // suitable activity is in front.
        if (23010131 == code) {
            UserEventMessage.post(327681, message);
            return true;
        }
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (!(activity instanceof BaseProjectActivity)) {
            return false;
        }
        BaseProjectActivity dialogFragment = (BaseProjectActivity) activity;
        // For this code the logout runs before the book store check. The content is set after
        // addAndShowDialog, so getDialog fetches the dialog just added.
        if (44010110 == code) {
            UserSessionUtil.logout();
            if (!checkShowLoginExceptionDialog(dialogFragment)) {
                dialogFragment.getDialogHelper().addAndShowDialog(AbnormalAccountDialog.class);
                ((AbstractNormalDialog) dialogFragment.getDialogHelper().getDialog(AbnormalAccountDialog.class)).setContent(message);
            }
            return true;
        } else if (44010111 == code) {
            // Both branches log out. When the TokenInvalidInYoungModelDialog path was taken, a
            // second user event with no payload is posted instead of showing
            // OfflineNotificationDialog.
            if (!checkShowLoginExceptionDialog(dialogFragment)) {
                UserSessionUtil.logout();
                dialogFragment.getDialogHelper().addAndShowDialog(OfflineNotificationDialog.class);
            } else {
                UserSessionUtil.logout();
                UserEventMessage.post(327682, null);
            }
            return true;
        } else if (44010109 == code || 44010118 == code) {
            UserSessionUtil.logout();
            if (!checkShowLoginExceptionDialog(dialogFragment)) {
                dialogFragment.getDialogHelper().addAndShowDialog(TokenInvalidDialog.class);
            }
            return true;
        } else if (44010112 == code || 44010114 == code) {
            UserSessionUtil.logout();
            if (!checkShowLoginExceptionDialog(dialogFragment)) {
                dialogFragment.getDialogHelper().addAndShowDialog(AbnormalAccountDialog.class);
                ((AbstractNormalDialog) dialogFragment.getDialogHelper().getDialog(AbnormalAccountDialog.class)).setContent(message);
            }
            return true;
        } else if (23010127 == code || 23010136 == code || 23010135 == code || 23010137 == code ||
                23010134 == code || 23010128 == code || 23010129 == code || 23010130 == code ||
                23010253 == code || 23010254 == code || 23010256 == code || 23010257 == code) {
            // These binding codes skip logout and the book store check, and show the error title
            // in BindAccountFailDialog.
            dialogFragment.getDialogHelper().addAndShowDialog(BindAccountFailDialog.class);
            dialogFragment.getDialogHelper().getDialog(BindAccountFailDialog.class).setContent(message);
            return true;
        }
        return false;
    }
}
