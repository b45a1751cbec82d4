/*
 * Runs the follow action behind a login check when the LoginTipDialog button it is bound to is
 * clicked. It subscribes LoginFollowObserver to the activity's requireLogin observable, passing it
 * through LoginFollowPredicate first.
 */
package com.torlebex.qmreader.shortstory;

import android.view.View;

import com.torlebex.qmres.dialog.KMDialogHelper;

import unnamed.ClickUtil;
import unnamed.LoginTipDialog;

/**
 * 登录关注点击监听
 */
public class LoginFollowClickListener implements View.OnClickListener {

    /**
     * Package-visible so LoginFollowObserver can read the target user and action.
     */
    final ShortStoryActivity activity;
    final String uid;
    final boolean isFollow;
    final KMDialogHelper dialogHelper;

    public LoginFollowClickListener(ShortStoryActivity activity, String uid, boolean isFollow, KMDialogHelper dialogHelper) {
        this.activity = activity;
        this.uid = uid;
        this.isFollow = isFollow;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before any login work starts.
        if (ClickUtil.isFastClick()) {
            return;
        }
        activity.requireLogin()
                .filter(new LoginFollowPredicate(this))
                .subscribe(new LoginFollowObserver(this));
        // The dialog closes right after subscribing, so the follow happens later, when the
        // observable emits.
        dialogHelper.dismissDialogByType(LoginTipDialog.class);
    }
}
