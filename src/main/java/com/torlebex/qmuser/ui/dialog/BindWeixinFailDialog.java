/*
 * Shows a one-button notice that WeChat binding failed. The title is shared with the generic
 * bind-failure dialog, the reason text comes from a resource string, and the acknowledge button
 * only dismisses.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

public class BindWeixinFailDialog extends AbstractNormalDialog {

    public BindWeixinFailDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.user_bind_account_fail);
    }

    @Override
    public String getContent() {
        // Unlike BindAccountFailDialog, this supplies a reason text, so the content area shows an
        // explanation under the title.
        return mContext.getResources().getString(R.string.user_bind_weixin_fail_reaseon);
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public String[] getBottomBtnNames() {
        // Single hardcoded label; onRightClick stays empty because there is no second button.
        return new String[]{"我知道了"};
    }
}
