/*
 * Handles a click on a follow control. After a throttle check it requires login, and once a true
 * result passes the filter it asks the activity to toggle the follow state for the stored user id.
 * Errors go to a consumer that does nothing with them.
 */
package com.torlebex.qmbook.comment.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.ClickThrottle;
import unnamed.LoginDialogHelper;
import unnamed.LoginTipDialog;

/**
 * 关注点击
 */

@NBSInstrumented
public class FollowClickListener implements View.OnClickListener {
    public final BaseCommentListActivity activity;
    public final String uid;
    public final boolean isFollow;

    public FollowClickListener(final BaseCommentListActivity activity, final String uid, final boolean isFollow) {
        this.activity = activity;
        this.uid = uid;
        this.isFollow = isFollow;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // A throttled click returns early, but it still calls the instrumentation exit so that it
        // pairs with the enter call above.
        if (ClickThrottle.isThrottled()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // Only true values pass the predicate, so a false login result never reaches toggleFollow.
        LoginDialogHelper.requireLogin(activity, true,false).filter(new FollowSuccessPredicate(this)).
                subscribe(new FollowSuccessConsumer(this), new FollowErrorConsumer(this));
        activity.getDialogHelper().dismissDialogByType(LoginTipDialog.class);
        NBSActionInstrumentation.onClickEventExit();
    }
}
