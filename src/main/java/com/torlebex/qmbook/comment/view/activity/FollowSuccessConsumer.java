/*
 * Runs for each value FollowResultPredicate lets through, ignores that value, and calls
 * handleFollow on the listener's activity with its uid and isFollow.
 */
package com.torlebex.qmbook.comment.view.activity;

import io.reactivex.functions.Consumer;

public class FollowSuccessConsumer implements Consumer<Boolean> {
    public final FollowClickListener listener;

    public FollowSuccessConsumer(final FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        listener.activity.handleFollow(listener.uid, listener.isFollow);
    }
}
