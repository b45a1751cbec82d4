/*
 * Handles a click on a follow control: unless ClickThrottle.isThrottled() returns true, it
 * subscribes to the Boolean stream from LoginDialogHelper.requireLogin. FollowResultPredicate
 * passes on only true values, and FollowSuccessConsumer turns each into a follow or unfollow of
 * the stored uid on the activity.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.view.View;

import unnamed.ClickThrottle;
import unnamed.LoginDialogHelper;
import unnamed.LoginTipDialog;

public class FollowClickListener implements View.OnClickListener {
    public final BaseCommentDetailActivity activity;
    public final String uid;
    public final boolean isFollow;

    public FollowClickListener(final BaseCommentDetailActivity activity,
                               final String uid, final boolean isFollow) {
        this.activity = activity;
        this.uid = uid;
        this.isFollow = isFollow;
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.isThrottled()) {
            return;
        }

        LoginDialogHelper.requireLogin(activity, true, false)
                .filter(new FollowResultPredicate(this))
                .subscribe(
                        // 确保登录才能关注
                        new FollowSuccessConsumer(this),
                        new FollowErrorConsumer(this)
                );
        // Runs as soon as subscribe returns, not in response to anything the stream emits.
        activity.getDialogHelper().dismissDialogByType(LoginTipDialog.class);
    }
}
