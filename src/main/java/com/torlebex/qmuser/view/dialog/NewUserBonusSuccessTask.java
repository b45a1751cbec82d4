/*
 * Queues and shows a one-off popup about a new-user bonus through the PopupTaskDialog queue held
 * by AdManager2. addToPop finds the running home activity by its class name and enqueues a task
 * bound to it, reusing one already known. When the queue calls execute, the dialog is shown only
 * if needShow passes; otherwise control passes to the next popup.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.AdManager2;
import unnamed.AuthHelperProvider;
import unnamed.AppConfigStore;
import unnamed.UserCacheManager;
import unnamed.UserUtils;
import unnamed.AccountInfo;

/**
 * 新用户奖励成功弹窗
 */
public class NewUserBonusSuccessTask extends PopupTaskDialog<Object> {
    public NewUserBonusSuccessTask(Activity activity) {
        super(activity);
    }

    public static void addToPop(Activity activity) {
        if (activity instanceof BaseProjectActivity) {
            try {
                // The home class name comes from AdManager2. If that class cannot be loaded the
                // stack trace is printed and nothing is queued, and nothing is queued either when
                // the home activity is not running.
                Activity homeActivity = AppManager.getInstance().findActivity(
                        (Class<? extends Activity>) Class.forName(AdManager2.getInstance().getHomeActivityClassName()));
                if (homeActivity != null) {
                    // Reuses a task of this class already held by AdManager2, so repeated calls do
                    // not create a second instance.
                    NewUserBonusSuccessTask newUserBonusSuccessTask = AdManager2.getInstance().getPopTask(NewUserBonusSuccessTask.class);
                    if (newUserBonusSuccessTask == null) {
                        newUserBonusSuccessTask = new NewUserBonusSuccessTask(homeActivity);
                    }
                    AdManager2.getInstance().addPopTask(newUserBonusSuccessTask);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getPriority() {
        return 2147478647;
    }

    @Override
    public void execute() {
        if (needShow()) {
            showDialog();
        } else {
            NewUserBonusSuccessTask.this.showNextPopup();
        }
    }

    public static boolean needShow() {
        // Every condition must hold: the per-user flag KEY_SHOW_NEW_USER_BONUS_SUCCESS_DIALOG is
        // still false, the user is logged in, the feature is enabled in AppConfigStore, at least
        // one of the two account flags is true, and the home screen is on tab index 4.
        return !UserCacheManager.getUserMmkv().getBoolean("KEY_SHOW_NEW_USER_BONUS_SUCCESS_DIALOG", false)
                && (AuthHelperProvider.isLoggedIn() && AppConfigStore.getInstance().isNewUserBonusEnabled()
                && (UserUtils.isTrue(AccountInfo.getPrimaryFlag()) || UserUtils.isTrue(AccountInfo.getSecondaryFlag())))
                && AdManager2.getInstance().currentHomeTabIndex() == 4;
    }

    @Override
    public View createDialogView(Activity activity) {
        NewUserBonusSuccessView newUserBonusSuccessView = new NewUserBonusSuccessView(activity);
        // Both closing and the withdraw action only dismiss the dialog here.
        newUserBonusSuccessView.setListener(new NewUserBonusSuccessView.NewUserBonusListener() {
            @Override
            public void onClose() {
                NewUserBonusSuccessTask.this.dismissDialog();
            }

            @Override
            public void onWithdrawClick() {
                NewUserBonusSuccessTask.this.dismissDialog();
            }
        });
        return newUserBonusSuccessView;
    }

    @Override
    public void showDialog() {
        // After the base show, the view is told it is on screen. The cast relies on mDialogView
        // holding the NewUserBonusSuccessView returned by createDialogView.
        super.showDialog();
        ((NewUserBonusSuccessView) mDialogView).onDialogShow();
    }
}
