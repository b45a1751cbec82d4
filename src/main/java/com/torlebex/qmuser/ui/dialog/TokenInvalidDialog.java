/*
 * Tells the user their login token is no longer valid and offers cancel or log in again. Every
 * showDialog call also files a non-fatal error report tagged with the current activity's class
 * name. Cancel dismisses, returns home and exits the account through UriRouter; the right button
 * dismisses and starts login.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmuser.R;

import unnamed.LoginSessionHelper;
import unnamed.UriRouter;

/**
 * 功能：用户token失效提示弹窗
 */
public class TokenInvalidDialog extends AbstractNormalDialog {

    public TokenInvalidDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.user_token_invalid_title);
    }

    @Override
    public String getContent() {
        return mContext.getResources().getString(R.string.user_token_invalid_remind);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.user_login_again)};
    }

    @Override
    public void showDialog() {
        super.showDialog();
        //记录登录弹框弹出时的activity
        String topActivity = AppManager.getInstance().getCurrentActivity() != null ? AppManager.getInstance().getCurrentActivity().getClass().getName() : "";
        ReportErrorEntity errorEntity = ReportErrorEntity.createBuilderInstance().
                setInfo("activity",topActivity).build();
        // The exception only carries the dialog's class name into the report; it is never thrown.
        ApiErrorReporter.reportErrorToBugly(new Exception("TokenInvalidDialog"), errorEntity,false);
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Both callbacks dismiss the dialog before navigating.
                dismissDialog();
                UriRouter.getInstance().returnHomeActivity(mContext);
                UriRouter.getInstance().homeExitAccount();
            }

            @Override
            public void onRightClick(View view) {
                dismissDialog();
                LoginSessionHelper.startLogin(mContext);

            }
        });
    }
}
