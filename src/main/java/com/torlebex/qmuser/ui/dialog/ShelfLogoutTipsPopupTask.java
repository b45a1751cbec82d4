/*
 * Runs as a queued popup task that tells a logged-out user on the shelf tab that they were signed
 * out. execute shows the dialog only when three conditions all hold: the home tab index is 0, the
 * user is logged out, and the cached KEY_LAST_IS_LOGIN flag is true. Otherwise it hands over to
 * the next popup. Showing the dialog records an event and clears the flag, so the tip does not
 * appear again while the flag stays false. addPopup reuses a task already held by the manager
 * before enqueuing.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmuser.R;

import unnamed.AdManager2;
import unnamed.LoginNavigator;
import unnamed.PopupManager;
import unnamed.StatisticsEventTracker;
import unnamed.UserCacheManager;
import unnamed.UserManager;

public class ShelfLogoutTipsPopupTask extends PopupTaskDialog {
    public ShelfLogoutTipsPopupTask(Activity context) {
        super(context);
    }

    @Override
    public int getPriority() {
        // Close to the maximum int, giving this tip a very high priority among queued popups.
        return Integer.MAX_VALUE - 10000;
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_shelf_logout_tips, null);
        findView(view);
        return view;
    }

    @Override
    public void execute() {
        if (checkShow()) {
            showDialog();
        } else {
            // Passes control on so the queue continues when this tip is skipped.
            showNextPopup();
        }
    }

    /**
     * 检查是否展示
     */
    private boolean checkShow() {
        // The flag defaults to false, so a missing cache entry prevents showing.
        return AdManager2.getInstance().currentHomeTabIndex() == 0
                && UserManager.getInstance().isLoggedOut()
                && UserCacheManager.getCache().getBoolean("KEY_LAST_IS_LOGIN", false);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        StatisticsEventTracker.trackClick("shelf_loggedout_#_show");
        // Cleared after showing, so a later execute returns false from checkShow.
        UserCacheManager.getCache().putBoolean("KEY_LAST_IS_LOGIN", false);
    }

    private void findView(View view) {
        // Clicks on the backdrop are consumed and do not close the dialog.
        view.findViewById(R.id.view_dialog_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Close and cancel both dismiss the dialog and record the same close event.
                dismissDialog();
                StatisticsEventTracker.trackClick("shelf_loggedout_close_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Starts login before dismissing and recording the login click.
                LoginNavigator.startLogin(mContext);
                StatisticsEventTracker.trackClick("shelf_loggedout_login_click");
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StatisticsEventTracker.trackClick("shelf_loggedout_close_click");
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public static void addPopup(PopupManager popManager, FragmentActivity activity) {
        // Reuses a task of this class already held by the manager instead of building a second
        // one; either way the task is enqueued.
        ShelfLogoutTipsPopupTask task = popManager.findTask(ShelfLogoutTipsPopupTask.class);
        if (task == null) {
            task = new ShelfLogoutTipsPopupTask(activity);
        }
        popManager.enqueue(task);
    }

    @Override
    public boolean needDropAfterShowed() {
        return false;
    }
}
