/*
 * Shows a one-button notice that the account is abnormal. The button closes the dialog, returns to
 * the home activity and then exits the account through the router. By default the title has its
 * padding cleared and the content view is hidden, because getContent returns null. Calling
 * setContent reveals the content view and gives the title 8 dp of bottom spacing.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.UriRouter;

public class AbnormalAccountDialog extends AbstractNormalDialog {
    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.user_account_abnormal);
    }

    @Override
    public String getContent() {
        // With no content, initData hides the content view and the title alone fills the dialog.
        return null;
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // The dialog is dismissed before navigating, so it does not outlive the screen
                // change triggered by the router.
                dismissDialog();
                UriRouter.getInstance().returnHomeActivity(mContext);
                UriRouter.getInstance().homeExitAccount();
            }
        });
        mTVTitle.setPadding(0, 0, 0, 0);
        mTVContent.setVisibility(View.GONE);
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        // The top padding converts 0 dp, which is always 0 px. Only the 8 dp bottom gap separates
        // the title from the now visible content.
        mTVTitle.setPadding(mTVTitle.getPaddingLeft(), KMScreenUtil.dpToPx(mContext, 0f)
                , mTVTitle.getPaddingRight(), KMScreenUtil.dpToPx(mContext, 8f));
        mTVContent.setVisibility(View.VISIBLE);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getResources().getString(R.string.known)};
    }

    public AbnormalAccountDialog(Activity context) {
        super(context);
    }
}
