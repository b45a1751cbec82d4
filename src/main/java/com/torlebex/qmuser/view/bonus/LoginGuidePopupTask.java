/*
 * Queues and shows a login-guide dialog through the popup framework. addPopup enqueues the task
 * when the repository asks for it, reusing a task the manager already holds. execute shows the
 * dialog only if the static showed flag is clear and the repository agrees; otherwise it hands
 * over to the next popup. Showing increments two stored display counters, clears the mine-bonus
 * flag and logs an event. Dismissing either re-queues the task through AdManager2 with the flag
 * reset, or releases the view's LiveData when no further showing is wanted.
 */
package com.torlebex.qmuser.view.bonus;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmuser.view.dialog.NewUserBonusSuccessTask;

import unnamed.AdManager2;
import unnamed.AppContextHolder;
import unnamed.BookVipStatistics;
import unnamed.PopupManager;
import unnamed.SdkConfigRegistry;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;
import unnamed.UserUtils;

/**
 * *  Description        : 登陆引导弹窗
 */
public class LoginGuidePopupTask extends PopupTaskDialog<Object> {

    /**
     * Static, so every instance shares it. Once one instance shows, the others skip to the next
     * popup until a dismissal that re-queues clears it.
     */
    private static boolean showed;

    public static void addPopup(PopupManager popManager, FragmentActivity fragmentActivity) {

        if (LoginGuidePopRepository.getInstance().needAddToTask(fragmentActivity)) {
            // Reuses a task the manager already knows instead of building a second one.
            LoginGuidePopupTask popupTask = popManager.findTask(LoginGuidePopupTask.class);
            popManager.enqueue(popupTask == null ? new LoginGuidePopupTask(fragmentActivity) : popupTask);
        }
    }

    public LoginGuidePopupTask(FragmentActivity context) {
        super(context);
    }

    @Override
    public int getPriority() {
        return 2147480647;
    }

    @Override
    public void execute() {


        // showed is set before showDialog, so a repeat execute during the same showing goes
        // straight to the next popup.
        if (!showed && LoginGuidePopRepository.getInstance().needShow(context, true)) {
            showed = true;
            showDialog();
        } else {
            showNextPopup();
        }
    }

    @Override
    public void dismissDialog() {
        ((LoginGuideView) mDialogView).onDialogDismiss();
        if (LoginGuidePopRepository.getInstance().needShow(context, false)) {
            // Clearing the flag lets the re-queued task pass the check in execute next time.
            showed = false;
            AdManager2.getInstance().addPopTask(this);
        } else {
            // 释放 LiveData
            ((LoginGuideView) mDialogView).releaseLiveData();
        }
        super.dismissDialog();
    }

    @Override
    public void showDialog() {
        // The base show runs first; the counter update, flag reset, visibility and events all
        // follow it.
        super.showDialog();
        saveRedBonusRemindCount();
        UserUtils.setMineBonusShown(false);
        mDialogView.setVisibility(View.VISIBLE);
        StatisticsEventTracker.trackClick("everypages_redpacket_#_show");
        ((LoginGuideView) (mDialogView)).onDialogShow();
    }

    @Override
    public View createDialogView(Activity activity) {
        // The activity passed in must be a FragmentActivity, or this cast throws
        // ClassCastException.
        LoginGuideView loginGuideView = new LoginGuideView((FragmentActivity) activity);

        // All three close callbacks dismiss the dialog, and both login-success callbacks go to
        // onLoginSuccess. The rest only record a tracking event.
        loginGuideView.setListener(new LoginGuideView.LoginGuideListener() {

            @Override
            public void onClose() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick() {
                StatisticsEventTracker.trackClick("my_policypopup_confirm_click");
            }

            @Override
            public void onCancelClick() {
                StatisticsEventTracker.trackClick("my_policypopup_cancel_click");
            }

            @Override
            public void onConfirmShow() {
                StatisticsEventTracker.trackClick("my_policypopup_#_show");
            }

            @Override
            public void onOneClickLoginClick() {
                StatisticsEventTracker.trackClick("my_quickloginpopup_quicklogin_click");
            }


            @Override
            public void onOneClickCloseClick() {
                dismissDialog();
            }

            @Override
            public void onOneClickLoginSuccess() {
                StatisticsEventTracker.trackClick("my_quickloginpopup_quicklogin_succeed");
                LoginGuidePopupTask.this.onLoginSuccess();
            }

            @Override
            public void onLoginSuccess() {
                LoginGuidePopupTask.this.onLoginSuccess();
            }

            @Override
            public void onOneClickShow() {
                StatisticsEventTracker.trackClick("my_quickloginpopup_#_show");
            }

            @Override
            public void onNormalShow() {
                StatisticsEventTracker.trackClick("my_redpacket_#_show");
            }

            @Override
            public void onNormalCloseClick() {
                StatisticsEventTracker.trackClick("my_redpacket_close_click");
                dismissDialog();
            }

            @Override
            public void onNormalLoginClick() {
                StatisticsEventTracker.trackClick("my_redpacket_login_click");
            }
        });
        return loginGuideView;
    }


    public static void saveRedBonusRemindCount() {
        // Each counter is read with a default of 0 and written back plus one. On a first show both
        // store 1; if the per-home count is 2, it becomes 3.
        int redBonusCount = SdkConfigRegistry.getInstance().getDefault(AppContextHolder.getContext()).getInt("KEY_HOME_LOCAL_RED_PACKET_TIMES", 0);
        SdkConfigRegistry.getInstance().getDefault(AppContextHolder.getContext()).putInt("KEY_HOME_LOCAL_RED_PACKET_TIMES", redBonusCount + 1);
        redBonusCount = SdkConfigRegistry.getInstance().getDefault(AppContextHolder.getContext()).getInt("KEY_HOME_LOCAL_RED_PACKET_TOTAL_TIMES", 0);
        SdkConfigRegistry.getInstance().getDefault(AppContextHolder.getContext()).putInt("KEY_HOME_LOCAL_RED_PACKET_TOTAL_TIMES", redBonusCount + 1);
    }

    public void onLoginSuccess() {
        // With no context there is nothing to look up the user status with, so it returns at once.
        if (mContext == null) {
            return;
        }
        String userStatus = UserManager.getInstance().getUserStatus(mContext);
        // "00" queues the new-user bonus popup and then asks AdManager2 to pop a dialog; "01" only
        // sends a statistics event. Any other status does nothing.
        switch (userStatus) {
            case "00":
                NewUserBonusSuccessTask.addToPop(mContext);
                AdManager2.getInstance().popDialog();
                break;
            case "01":
                BookVipStatistics.sendEvent(331782);
                break;
        }
    }

}
