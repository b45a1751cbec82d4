/*
 * Turns an ErrorPopupInfo from the follow view model into a FollowTipDialog with show type 3,
 * after clearing any loading overlay. It reaches the dialog through the view's dialogHelper and
 * hands itself to FollowTipClickListener, which needs the view's context.
 */
package com.torlebex.qmbook.comment.view.adapter;

import androidx.lifecycle.Observer;

import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.ErrorPopupInfo;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.FollowTipDialog;

public class FollowErrorObserver implements Observer<ErrorPopupInfo> {
    final BookFriendFollowView view;
    private final BaseProjectActivity activity;

    public FollowErrorObserver(final BookFriendFollowView v, final BaseProjectActivity mActivity) {
        this.view = v;
        this.activity = mActivity;
    }

    @Override
    public void onChanged(ErrorPopupInfo info) {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        }
        if (view.dialogHelper != null) {
            view.dialogHelper.addDialog(FollowTipDialog.class);
            FollowTipDialog followTipDialog = view.dialogHelper.getDialog(FollowTipDialog.class);
            // With a null info or no dialog nothing is shown, but the loading overlay is still
            // removed.
            if (followTipDialog != null && info != null) {
                followTipDialog.updatePopupInfo(info);
                followTipDialog.setShowType(3);
                followTipDialog.setOnFollowTipDialogClickListener(new FollowTipClickListener(this));
                followTipDialog.showDialog();
            }
        }
    }
}
