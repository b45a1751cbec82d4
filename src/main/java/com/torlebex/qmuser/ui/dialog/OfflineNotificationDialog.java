/*
 * Shows a notice whose title and content come from string resources, wires its two buttons, and
 * starts a tourist login through UserModel as soon as initData runs. Each button dismisses the
 * dialog first. The left one then returns home and switches account, and the right one starts
 * login; each logs a tracking event. The login outcome either posts statistics and sign-change
 * events or sends a message through MessageSender.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.UserModel;

import unnamed.LoginSessionHelper;
import unnamed.UriRouter;
import unnamed.BookVipStatistics;
import unnamed.SignChangeEvent;
import unnamed.EventTracker3;
import unnamed.ErrorHandlingSubscriber;
import unnamed.MessageSender;

/**
 * 功能：用户离线发出通知
 */
public class OfflineNotificationDialog extends AbstractNormalDialog {
    /**
     * Created once in the constructor and reused by loginTourist.
     */
    private UserModel userModel;

    public OfflineNotificationDialog(Activity context) {
        super(context);
        userModel = new UserModel();
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                dismissDialog();
                UriRouter.getInstance().returnHomeActivity(mContext);
                UriRouter.getInstance().homeSwitchAccount();
                EventTracker3.track("everypages_offline_logout_click");
            }

            @Override
            public void onRightClick(View view) {
                dismissDialog();
                LoginSessionHelper.startLogin(mContext);
                EventTracker3.track("everypages_offline_login_click");
            }
        });
        // The tourist login starts during initData, before the user picks a button, so it runs
        // whichever button is later pressed.
        loginTourist();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // The show event is tracked only after the base class has shown the dialog.
        EventTracker3.track("everypages_offline_#_show");
    }

    private void loginTourist() {
        userModel.loginTourist()
                .subscribe(new ErrorHandlingSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first.
                        super.onError(e);
                        MessageSender.send(327682, null);
                    }

                    @Override
                    public void doOnNext(Boolean result) {
                        // A true result posts the statistics code and a sign-change event; a false
                        // result sends the same MessageSender code that onError sends.
                        if (result) {
                            BookVipStatistics.post(331778, null);
                            SignChangeEvent.post(SignChangeEvent.changeType,"");
                        } else {
                            MessageSender.send(327682, null);
                        }
                    }

                });
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.user_offline_notification_title);
    }

    @Override
    public String getContent() {
        return mContext.getResources().getString(R.string.user_offline_notification_content);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"退出", "重新登录"};
    }

}
