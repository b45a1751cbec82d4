/*
 * Shows a one-button notice that binding the account failed. It has a resource title, empty
 * content and an acknowledge button that only dismisses the dialog.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

public class BindAccountFailDialog extends AbstractNormalDialog {
    public BindAccountFailDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.user_bind_account_fail);
    }

    @Override
    public String getContent() {
        // An empty string rather than null, so whatever the base class does with content gets a
        // blank text.
        return "";
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // Dismissing is the only action; no result is reported to the caller.
                dismissDialog();
            }
        });
    }

    @Override
    public String[] getBottomBtnNames() {
        // The single label is hardcoded here, while the title comes from string resources.
        return new String[]{"知道了"};
    }
}
