/*
 * A permission prompt built only from string resources, with cancel on the left and go-to-settings
 * on the right, and no click listener set in this class.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

/**
 * @PackageName: com.torlebex.qmuser.ui.dialog
 * @Description: Push没权限的提示
 */
public class PushOpenDialog extends AbstractNormalDialog {

    public PushOpenDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.get_permission_title);
    }

    @Override
    public String getContent() {
        return mContext.getString(R.string.get_permission_desc);
    }

    @Override
    public String[] getBottomBtnNames() {
        // Index 0 labels the left button and index 1 the right.
        return new String[]{mContext.getString(R.string.cancel),mContext.getString(R.string.bookstore_go_to_set)};
    }

}
