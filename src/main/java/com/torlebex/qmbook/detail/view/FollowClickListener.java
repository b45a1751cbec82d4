/*
 * Handles a follow or unfollow tap on the book detail screen. Fast repeat taps are dropped.
 * Otherwise the login check's Boolean result is filtered by ResultPredicate, and a true value
 * makes FollowConfirmConsumer call the activity's handleFollowClick with the stored uid and flag.
 * Errors go to FollowErrorConsumer.
 */
package com.torlebex.qmbook.detail.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.ClickThrottle;
import unnamed.LoginDialogHelper;
import unnamed.LoginTipDialog;

@NBSInstrumented
public class FollowClickListener implements View.OnClickListener {
    public final BookDetailActivity detailActivity;
    public final String uid;
    public final boolean isFollow;

    public FollowClickListener(final BookDetailActivity detailActivity, final String uid, final boolean isFollow) {
        this.detailActivity = detailActivity;
        this.uid = uid;
        this.isFollow = isFollow;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The early return still calls onClickEventExit, so every enter hook is matched by an
        // exit.
        if (ClickThrottle.isFastClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        LoginDialogHelper.requireLogin(detailActivity, true, false).filter(new ResultPredicate(this))
                .subscribe(new FollowConfirmConsumer(this), new FollowErrorConsumer(this));
        detailActivity.getDialogHelper().dismissDialogByType(LoginTipDialog.class);
        NBSActionInstrumentation.onClickEventExit();
    }
}
